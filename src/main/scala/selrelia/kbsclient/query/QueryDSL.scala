/*
 * Builds the path and query string for KBS requests from a small DSL. A service is a (base path,
 * route) pair, and modifiers such as result limits, response format and URL-encoded parameters are
 * appended as "?a=b&c=d". Implicit conversions in the companion object turn tuples, integers and
 * token strings into Message values. like, withUser and params each return a new Message rather
 * than changing one, and toString renders and logs the result.
 */
package selrelia.kbsclient.query

import java.net.URLEncoder

import selrelia.utils.logging.Loggeable
import selrelia.utils.{Environment, TokenHandler, UserCredentialsToken}

import scala.language.implicitConversions

object QueryDSL extends QueryDSL {

  implicit def message2String(m: Message) = m.toString

  /**
   * Lets a raw token string stand wherever credentials are expected, such as in withUser.
   */
  implicit def userTokenCred(token: String) = TokenHandler untokenize token

  implicit def modToList[T <: Mod](mod: T): List[Mod] = List(mod)

  implicit def extendTuple2(tuple: (String, String)): BaseService = new BaseService(tuple)

  implicit def tuple2ToMessage(tuple: (String, String)): Message = new Message(service = tuple, mods = Nil, credentials = emptyCreds)

  implicit def tuple2ToParam(tuple: (String, String)): Param = Param(tuple._1, tuple._2)

  implicit def paramToList(param: Param): List[Param] = List(param)

  implicit def tuple2ToParamList(tuple: (String, String)): List[Param] = List(tuple: Param)

  /**
   * A count paired with a service becomes a limited query, e.g. (10, ke -> "product") renders with
   * "?maxresults=10".
   */
  implicit def firstPart(tuple: (Int, (String, String))): Message =
    new Message(service = tuple._2, mods = List(MaxResults(tuple._1)), credentials = emptyCreds)

  class ParamList(params: List[Param]) {
    /**
     * Prepends, so (a & b) & c yields List(c, a, b).
     */
    def &(param: Param): List[Param] = param :: params
  }

  implicit def richParamList(params: List[Param]): ParamList = new ParamList(params)

  private lazy val emptyCreds = new UserCredentialsToken("", "")
}

trait QueryDSL {

  // Drops the first character of a configured path
  private lazy val fixPath = (a: String) => a.tail

  /**
   * Lazy, so the environment is only read when Services is first used.
   */
  private lazy val ke = Environment(Environment.Variables.KAPENGINE_BASEPATH)(fixPath)

  private lazy val catalog = Environment(Environment.Variables.KAPENGINE_CATALOG)(fixPath)

  object Services {
    val Hierarchy = ke -> """markethierarchy"""

    val Products = ke -> """product"""

    val ProductsByModule = ke -> """product/productsession"""

    val Programs = ke -> """program"""

    val ProductConfigurations = catalog -> """configuration"""

    val UserRoles = ke -> """user/user/roles"""

    val PostalCodes = ke -> """postalcode"""

    val Venues = ke -> """location"""

    val FacilityBusinessUnits = ke -> """facility/businessUnits"""

    val CostCenters = ke -> """costcenter"""

    val Teacher = ke -> """teacher"""

    val Class = ke -> """class"""

    val School = ke -> """school"""

    val CenterHierarchy = ke -> """centerhierarchy"""
  }

  implicit class BaseService(val tuple: (String, String)) {
    def base = (tuple._1, s"${tuple._2}/base")

    /**
     * Folds the route into the path and makes the argument the new route, e.g. ("p", "product") /
     * 5 gives ("pproduct/", "5").
     */
    def /(more: Any) = (s"${tuple._1}${tuple._2}/", more.toString)
  }

  trait Mod {
    override def toString: String
  }

  case class MaxResults(number: Int) extends Mod { override def toString = s"maxresults=$number" }

  case class Type(format: String) extends Mod { override def toString = s"_type=$format" }

  case class Param(key: String, value: String) extends Mod {
    /**
     * Only the value is URL-encoded; the key goes in as written.
     */
    override def toString = s"$key=${URLEncoder.encode(value, "UTF-8")}"

    def &(param: Param) = List(this, param)
  }

  /**
   * Keeps pairs with an empty key or value out of the query.
   */
  private def filterEmptyParams(params: List[Param]) = params.filter(p => p.key.nonEmpty && p.value.nonEmpty)

  object Types {
    val json = Type("json")
    val xml  = Type("xml")
  }

  class Message(service: (String, String), mods: List[Mod], val credentials: UserCredentialsToken) extends Loggeable {
    /**
     * With no mods this is just "?", so the rendered string ends in a bare "?".
     */
    private val parameters = mods.mkString("?", "&", "")
    private val (path, route) = service

    /**
     * Logs on every rendering, including implicit conversions to String.
     */
    override def toString = {
      val pathAndQuery = s"$path$route$parameters"
      debug(s"Message to send to KBS: $pathAndQuery")
      pathAndQuery
    }

    /**
     * The format goes first in the query; the credentials are kept.
     */
    def like(responseFormat: Type) = new Message(service, responseFormat :: mods, credentials = credentials)

    def withUser(token: String) = new Message(service, mods, credentials = token)

    /**
     * New parameters go after any existing mods.
     */
    def params(params: List[Param]) = new Message(service, mods ++ filterEmptyParams(params), credentials = credentials)
  }

}
