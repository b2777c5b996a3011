/*
 * Login and password pair that TokenHandler.untokenize builds from a token.
 */
package selrelia.utils

case class UserCredentialsToken(login: String, passwd: String)
