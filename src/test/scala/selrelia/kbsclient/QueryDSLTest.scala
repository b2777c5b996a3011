/*
 * Checks how query messages render as text: path and query string, parameter chaining and
 * encoding, credential decoding from a token, and the debug line logged on rendering.
 */
package selrelia.kbsclient

import java.io.{ByteArrayOutputStream, PrintStream}
import java.util.Base64

import org.junit.Assert._
import org.junit.Test
import selrelia.kbsclient.query._
import selrelia.utils.UserCredentialsToken

class QueryDSLTest {

  private def rendered(message: Message) = message.toString

  @Test def messagesRenderToPathAndQuery(): Unit = {
    assertEquals("kbs/program?", rendered(Services.Programs))
    assertEquals("kbs/program/7?", rendered(Services.Programs / 7))
    assertEquals("kbs/program/base?", rendered(Services.Programs.base))
    // A pair of a count and a service becomes a maxresults parameter.
    assertEquals("kbs/program?maxresults=2", rendered((2, Services.Programs)))
    assertEquals("kbs/program?_type=json", rendered(Services.Programs like JSON))
    assertEquals("catalog/configuration?", rendered(Services.ProductConfigurations))
  }

  @Test def paramsAreChainedAndEmptyOnesDropped(): Unit = {
    val message = Services.Products params ("a", "1") & ("b", "") & ("c", "3")
    // The empty "b" value is dropped, and the expected text puts the last pair first, so order is
    // part of the check.
    assertEquals("kbs/product?c=3&a=1", rendered(message))
    // Values are form-encoded: space becomes +, & becomes %26 and = becomes %3D.
    assertEquals("kbs/product?name=a+b%26c%3Dd", rendered(Services.Products params ("name", "a b&c=d")))
  }

  @Test def withUserTurnsTheTokenIntoLoginAndPassword(): Unit = {
    val token = Base64.getEncoder.encodeToString("alice:secret".getBytes("UTF-8"))
    assertEquals(UserCredentialsToken("alice", "secret"), (Services.UserRoles withUser token).credentials)
    assertEquals(UserCredentialsToken("alice", "secret"), (Services.UserRoles withUser token like JSON).credentials)
  }

  @Test def renderingLogsTheMessageAtDebugLevel(): Unit = {
    val err = System.err
    val buffer = new ByteArrayOutputStream
    // System.err is swapped for a buffer and restored in finally, since the debug line is expected
    // on standard error.
    System.setErr(new PrintStream(buffer, true))
    try rendered(Services.Teacher) finally System.setErr(err)
    assertTrue(buffer.toString, buffer.toString.contains("DEBUG selrelia.kbsclient.query.QueryDSL$Message - Message to send to KBS: kbs/teacher?"))
  }
}
