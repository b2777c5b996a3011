package selrelia.kbsclient.model

import spray.json._
import spray.json.lenses.JsonLenses._

import scala.util.Try

case class UserRoles(val userName:String, val principalId:Long, val roles:List[String])

trait UserRolesFormat {self: spray.json.DefaultJsonProtocol =>
  //
  // JSON FORMATS for domain objects
  //
  implicit object UserRolesFormat extends scala.AnyRef with spray.json.RootJsonFormat[selrelia.kbsclient.model.UserRoles] {
    def write(role:UserRoles) = {
      jsonFormat3(UserRoles).write(role)
    }
    def read(json:JsValue) = {
      // read expects the fields nested under a user object, while write emits them flat.
      val ext1 = json.extract[JsValue]('user)
      val name = ext1.extract[String]('userName)
      // A missing or non-Long principalId gives 0 rather than failing the read.
      val id = Try(ext1.extract[Long]('principalId)).getOrElse(0L)
      val roles = ext1.extract[String]('roles / 'role / *)

      UserRoles(name, id, roles.toList)
    }
  }
}
