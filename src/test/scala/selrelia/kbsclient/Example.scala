/*
 * Runs the client end to end against the stub KBS server. It sends four requests as alice, awaits
 * each for up to 30 seconds and prints it; the last is left unparsed as a raw response.
 */
package selrelia.kbsclient

import java.util.Base64

import selrelia.kbsclient.model.{Program, UserRoles}
import selrelia.kbsclient.query._
import spray.httpx.SprayJsonSupport._
import KBSClientFormats._

import scala.concurrent.Await
import scala.concurrent.duration._

/**
 * Fetches from the stand-in KBS server of stubs/ through the library, and prints what it read.
 */
object Example extends App {
  val server = stubs.KbsStub.start()
  val token = Base64.getEncoder.encodeToString("alice:secret".getBytes("UTF-8"))
  try {
    println(Await.result(KBSClient((10, Services.Programs) withUser token).response[Seq[Program]], 30.seconds))
    println(Await.result(KBSClient(Services.Programs / 11 withUser token).response[Program], 30.seconds))
    println(Await.result(KBSClient(Services.UserRoles withUser token).response[UserRoles], 30.seconds))
    println(Await.result(KBSClient(Services.Programs / 99 withUser token).rawResponse, 30.seconds))
  } finally {
    // Runs even when a request fails or times out, shutting the client's actor system and stopping
    // the server with no delay.
    KBSClient.system.shutdown()
    server.stop(0)
  }
}
