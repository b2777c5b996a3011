/*
 * Sends a GET over HTTPS with basic credentials for a query message, and returns the reply as a
 * future, either unmarshalled to a type the caller picks or as the raw response. The companion's
 * apply supplies the actor system and a host read from the environment.
 */
package selrelia.kbsclient

import akka.actor.ActorSystem
import selrelia.utils.Environment
import selrelia.utils.Environment.Variables._
import selrelia.kbsclient.query.QueryDSL.Message
import selrelia.utils.logging.Loggeable
import spray.client.pipelining._
import spray.http.BasicHttpCredentials
import scala.concurrent.Future
import spray.httpx.unmarshalling.Unmarshaller
import spray.http.HttpResponse
import spray.http.HttpRequest

class KBSClient(message: Message)(implicit val host: String, system: ActorSystem) extends Loggeable {
	import system.dispatcher
	
	private lazy val credentials = BasicHttpCredentials(message.credentials.login, message.credentials.passwd)
	/**
	 * The message's string form goes right after the host, so it supplies the path and query.
	 */
	private lazy val url = s"https://$host$message"
	/**
	 * The request is built once, on first use, and each call of response or rawResponse sends this
	 * same request.
	 */
	private lazy val request: HttpRequest = Get(url) ~> addCredentials(credentials)
	
	def response[T: Unmarshaller]: Future[T] = {
	    // The Unmarshaller comes from the caller's scope.
	    val pipeline: HttpRequest => Future[T] = sendReceive ~> unmarshal[T]
	    pipeline(request)
	}
	
	def rawResponse: Future[HttpResponse] = {
	    val pipeline: HttpRequest => Future[HttpResponse] = sendReceive
	    pipeline(request)
	}
}

object KBSClient {
    implicit lazy val system = ActorSystem("KBSClient-actorsystem")
    implicit private lazy val host: String = Environment(KAPENGINE_HOST)
    implicit private lazy val port: Int = Environment(KAPENGINE_PORT).toInt
    
    /**
     * The host and actor system come from this object's implicits.
     */
    def apply(message: Message) = new KBSClient(message)
}
