/*
 * Tests that station-created messages on the Météo-France and Synop topics make the service insert
 * a pluviometer built from the published station lists. A local HTTP server answers the CSV list
 * and the Synop GeoJSON from fixed bodies, and both topic consumers are started once. Each test
 * sends messages, then polls the pluviometres table until the row appears.
 */
import java.net.InetSocketAddress

import com.sun.net.httpserver.HttpServer
import controllers.{StationMeteoFranceController, StationSynopController}
import dao.PluviometerDao
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.StationRouting._
import model.pluviometer.Pluviometer
import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.db.Database
import play.api.libs.json.{JsValue, Json}

/** A local Météo-France address (METEOFRANCE_URL of the surefire settings) and the two topics started as Main does. */
object MeteoFranceTest {
  private def station(id: String, name: String, lat: String, lon: String, alt: String) =
    Json.obj("type" -> "Feature", "properties" -> Json.obj("ID" -> id, "Nom" -> name, "Latitude" -> lat, "Longitude" -> lon, "Altitude" -> alt))

  private val answers = Map(
    "/donnees_libres/Static/listeStationsPackRadome.csv" ->
      "01014002;1;ARBENT;46.278;5.669;534;1994-06-01\n01089001;2;AMBERIEU;45.976;5.329;250;1950-01-01\n",
    "/donnees_libres/Txt/Synop/postesSynop.json" -> Json.obj("type" -> "FeatureCollection", "features" -> Json.arr(
      station("07005", "ABBEVILLE", "50.136", "1.834", "69"), station("07015", "LILLE-LESQUIN", "50.57", "3.0975", "47"))).toString)

  /**
   * A lazy val in the companion, so the server and consumers start once, on the first clean, and
   * never again.
   */
  lazy val started: Unit = {
    // Listens on the port that ends METEOFRANCE_URL, so the service's requests reach this server.
    val server = HttpServer.create(new InetSocketAddress("localhost", sys.env("METEOFRANCE_URL").split(":").last.toInt), 0)
    answers.foreach { case (path, body) => server.createContext(path, exchange => {
      // The declared length is the UTF-8 byte count, which matches the bytes actually written.
      exchange.sendResponseHeaders(200, body.getBytes("UTF-8").length)
      exchange.getResponseBody.write(body.getBytes("UTF-8"))
      exchange.close()
    }) }
    server.start()
    TestSupport.get[StationMeteoFranceController].startTopic()
    TestSupport.get[StationSynopController].startTopic()
  }
}

class MeteoFranceTest {
  private val dao = TestSupport.get[PluviometerDao]
  private val producer = new Producer {}

  /**
   * Touching started first guarantees the server and consumers run before any message is sent.
   */
  @Before def clean(): Unit = { MeteoFranceTest.started; TestSupport.sql("DELETE FROM pluviometres") }

  private def waitFor(code: String): Option[Pluviometer] = {
    val end = System.currentTimeMillis + 10000
    // Polls every 100 ms for up to 10 seconds; None after that fails the caller's comparison.
    while (dao.find(code).isEmpty && System.currentTimeMillis < end) Thread.sleep(100)
    dao.find(code)
  }

  private def send(key: String, messages: JsValue*): Unit = messages.foreach(producer.sendTopic(key, _))

  @Test def meteoFranceStationCreatesItsPluviometer(): Unit = {
    send(STATION_METEOFRANCE_CREATED, Json.obj("code" -> "01089001"))
    val p = waitFor("01089001")
    assertEquals(Some(Pluviometer("AMBERIEU", 45.976, 5.329, 250, "01089001")), p.map(_.copy(dateTime = None)))
    assertEquals(Some("1950-01-01"), p.flatMap(_.dateTime).map(_.toString("yyyy-MM-dd")))
  }

  @Test def synopStationCreatesItsPluviometer(): Unit = {
    send(STATION_SYNOP_CREATED, Json.obj("code" -> "07015"))
    // The Synop feature gives latitude 50.57 and longitude 3.0975, and the row is expected with x
    // 3.0975 and y 50.57, so longitude becomes x; no opening date is expected.
    assertEquals(Some(Pluviometer("LILLE-LESQUIN", 3.0975, 50.57, 47, "07015")), waitFor("07015"))
  }

  @Test def absentCodeAndInvalidJsonInsertNothing(): Unit = {
    // each topic's messages are handled in order: the last one, of a listed code, marks the end
    send(STATION_METEOFRANCE_CREATED, Json.obj("code" -> "99999"), Json.obj("id" -> 1), Json.obj("code" -> "01014002"))
    send(STATION_SYNOP_CREATED, Json.obj("code" -> "99999"), Json.obj("id" -> 1), Json.obj("code" -> "07005"))
    assertTrue(waitFor("01014002").isDefined && waitFor("07005").isDefined)
    val count = TestSupport.get[Database].withConnection { c =>
      val rows = c.createStatement().executeQuery("SELECT count(*) FROM pluviometres"); rows.next(); rows.getInt(1) }
    // Only the two listed codes made rows; neither the unknown code nor the body without a code
    // inserted anything.
    assertEquals(2, count)
  }
}
