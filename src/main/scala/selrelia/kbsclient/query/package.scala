/*
 * Aliases for message, modifier, parameter and client types, plus implicit conversions that each
 * delegate to a QueryDSL method, so callers can pass tuples, strings and single values where
 * messages, credentials or lists are expected.
 */
package selrelia.kbsclient.query

import selrelia.utils.UserCredentialsToken

import scala.language.implicitConversions
import selrelia.kbsclient

/** This is just a holder for all the sweet syntactic sugar used to make talking to KBS a little more, you know, sweet.
  * It re-exports the QueryDSL types and implicit conversions.
  */
object `package` {
  type Message = QueryDSL.Message
  val Services = QueryDSL.Services

  type Mod = QueryDSL.Mod
  val Type = QueryDSL.Type
  val Param = QueryDSL.Param
  val MaxResults = QueryDSL.MaxResults

  val KBSClient = kbsclient.KBSClient
  val KBSClientFormats = kbsclient.model.KBSClientFormats
  /**
   * The value and the type alias share a name so that it works both as an object and in type
   * positions.
   */
  type KBSClientFormats = kbsclient.model.KBSClientFormats

  val JSON = QueryDSL.Types.json
  val XML = QueryDSL.Types.xml

  implicit def stringToUserCred : String => UserCredentialsToken = token => QueryDSL.userTokenCred(token)
  implicit def messageToString : QueryDSL.Message => String = m => QueryDSL.message2String(m)
  implicit def modList : Mod => List[Mod] = mod => QueryDSL.modToList(mod)
  implicit def extTup : ((String,String)) => QueryDSL.BaseService = tuple => QueryDSL.extendTuple2(tuple)
  implicit def firstConvM : ((Int,(String,String))) => Message = tuple => QueryDSL.firstPart(tuple)
  implicit def t2m : ((String,String)) => Message = tuple => QueryDSL.tuple2ToMessage(tuple)
  implicit def t2p : ((String,String)) => QueryDSL.Param = tuple => QueryDSL.tuple2ToParam(tuple)
  implicit def p2l : QueryDSL.Param => List[QueryDSL.Param] = param => QueryDSL.paramToList(param)
  /**
   * Scala applies at most one implicit conversion per expression, so t2p followed by p2l will not
   * happen; this turns a single tuple into List[Param] in one step.
   */
  implicit def t2pl : ((String,String)) => List[QueryDSL.Param] = tuple => QueryDSL.tuple2ToParamList(tuple)
  implicit def rpl : List[QueryDSL.Param] => QueryDSL.ParamList = params => QueryDSL.richParamList(params)
}
