package selrelia.utils

import java.nio.charset.StandardCharsets.UTF_8
import java.util.Base64

/**
 * A user token is the Base64 of "login:password", as in HTTP basic credentials.
 */
object TokenHandler {
  def untokenize(token: String): UserCredentialsToken = {
    val (login, passwd) = new String(Base64.getDecoder.decode(token), UTF_8).span(_ != ':')
    UserCredentialsToken(login, passwd.drop(1))
  }
}
