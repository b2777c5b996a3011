/*
 * Stand-in for the KBS server, which can't be had here; for the tests and the example only.
 * HTTPS on localhost at KAPENGINE_PORT, with the key of the JVM's trust store (stubs/kbs-stub.p12),
 * answering from the users and programs of stubs/kbs-data.json under KAPENGINE_BASEPATH.
 */
package stubs

import java.io.FileInputStream
import java.net.InetSocketAddress
import java.nio.charset.StandardCharsets.UTF_8
import java.security.KeyStore
import java.util.Base64
import javax.net.ssl.{KeyManagerFactory, SSLContext}

import com.sun.net.httpserver.{HttpExchange, HttpHandler, HttpsConfigurator, HttpsServer}
import spray.json._

import scala.io.Source

object KbsStub extends HttpHandler {
  private val data = Source.fromFile("stubs/kbs-data.json", "UTF-8").mkString.parseJson.asJsObject
  private val users = data.fields("users").asInstanceOf[JsArray].elements
  private val programs = data.fields("programs").asInstanceOf[JsArray].elements
  private val basePath = sys.env("KAPENGINE_BASEPATH")
  private val MaxResults = """.*maxresults=(\d+).*""".r

  def start(): HttpsServer = {
    val password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray
    val store = KeyStore.getInstance("PKCS12")
    store.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password)
    val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm)
    keys.init(store, password)
    val ssl = SSLContext.getInstance("TLS")
    ssl.init(keys.getKeyManagers, null, null)
    val server = HttpsServer.create(new InetSocketAddress("localhost", sys.env("KAPENGINE_PORT").toInt), 0)
    server.setHttpsConfigurator(new HttpsConfigurator(ssl))
    server.createContext(basePath, this)
    server.start()
    server
  }

  private def field(record: JsValue, name: String) = record.asJsObject.fields(name)

  private def basic(user: JsValue) = {
    val JsString(login) = field(user, "login")
    val JsString(password) = field(user, "password")
    "Basic " + Base64.getEncoder.encodeToString(s"$login:$password".getBytes(UTF_8))
  }

  private def wrapped(found: Seq[JsValue]) = JsObject("program" -> JsArray(found.toVector))

  def handle(exchange: HttpExchange): Unit = {
    val uri = exchange.getRequestURI
    val user = users.find(basic(_) == exchange.getRequestHeaders.getFirst("Authorization"))
    val limit = Option(uri.getQuery).collect { case MaxResults(n) => n.toInt }.getOrElse(programs.size)
    val answer: Option[JsValue] = user.flatMap { user =>
      uri.getPath.stripPrefix(basePath).split('/') match {
        case Array("program") => Some(wrapped(programs.take(limit)))
        case Array("program", id) => Some(programs.filter(field(_, "kbsProgramId").toString == id)).filter(_.nonEmpty).map(wrapped)
        case Array("user", "user", "roles") => Some(JsObject("user" -> JsObject(
          "userName" -> field(user, "login"),
          "principalId" -> field(user, "principalId"),
          "roles" -> JsObject("role" -> field(user, "roles")))))
        case _ => None
      }
    }
    val status = if (user.isEmpty) 401 else if (answer.isEmpty) 404 else 200
    val bytes = answer.fold("")(_.compactPrint).getBytes(UTF_8)
    exchange.getResponseHeaders.set("Content-Type", "application/json")
    exchange.sendResponseHeaders(status, if (bytes.isEmpty) -1 else bytes.length)
    exchange.getResponseBody.write(bytes)
    exchange.close()
  }
}
