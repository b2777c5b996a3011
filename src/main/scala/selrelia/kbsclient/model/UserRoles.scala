/*
 * A user's name, numeric principal id and role names, with a spray-json format that writes the
 * three fields flat but reads them from a nested user object.
 */
package selrelia.kbsclient.model

import spray.json._
import spray.json.lenses.JsonLenses._

import scala.util.Try

case class UserRoles(userName:String, principalId:Long, roles:List[String])

trait UserRolesFormat {self: DefaultJsonProtocol =>
  //
  // JSON FORMATS for domain objects
  //
  implicit object UserRolesFormat extends RootJsonFormat[UserRoles] {
    def write(role:UserRoles) = {
      jsonFormat3(UserRoles).write(role)
    }
    def read(json:JsValue) = {
      val user = json.extract[JsValue]('user)
      val name = user.extract[String]('userName)
      // A missing or non-numeric principalId reads as 0 instead of failing the whole read.
      val id = Try(user.extract[Long]('principalId)).getOrElse(0L)
      val roles = user.extract[String]('roles / 'role / *)

      UserRoles(name, id, roles.toList)
    }
  }
}
