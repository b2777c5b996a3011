/*
 * Runs the client against the stub KBS server and checks a limited program list, one program by id
 * and alice's roles. It also checks that a wrong password yields status 401.
 */
package selrelia.kbsclient

import java.util.Base64

import org.junit.Assert._
import org.junit.Test
import selrelia.kbsclient.model.{Program, UserRoles}
import selrelia.kbsclient.query._
import spray.httpx.SprayJsonSupport._
import KBSClientFormats._

import scala.concurrent.duration._
import scala.concurrent.{Await, Future}

class KBSClientTest {

  private def token(credentials: String) = Base64.getEncoder.encodeToString(credentials.getBytes("UTF-8"))

  private def await[T](answer: Future[T]) = Await.result(answer, 30.seconds)

  @Test def fetchesFromTheServerWithTheUsersCredentials(): Unit = {
    // The server starts inside the test and stops in finally with no delay, so a failed assertion
    // still frees the port.
    val server = stubs.KbsStub.start()
    try {
      val alice = token("alice:secret")
      assertEquals(2, await(KBSClient((2, Services.Programs) withUser alice).response[Seq[Program]]).size)
      assertEquals("Summer school", await(KBSClient(Services.Programs / 12 withUser alice).response[Program]).programName)
      assertEquals(UserRoles("alice", 42, List("admin", "viewer")), await(KBSClient(Services.UserRoles withUser alice).response[UserRoles]))
      // rawResponse gives the HTTP response itself, so its status code can be checked.
      assertEquals(401, await(KBSClient(Services.Programs withUser token("alice:wrong")).rawResponse).status.intValue)
    } finally server.stop(0)
  }
}
