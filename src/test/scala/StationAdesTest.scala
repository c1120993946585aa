import java.net.InetSocketAddress
import java.util.Base64

import com.sun.net.httpserver.HttpServer
import controllers.StationAdesController
import dao.TownDao
import model.Town
import org.junit.Assert._
import org.junit.Test
import play.api.db.Database
import play.api.libs.json.{JsObject, Json}

import scala.util.Try
import scala.xml.NodeSeq

/** The ADES service stand-in (ADES_URL=http://localhost:18089 in the surefire settings) answers the current document. */
object AdesStandIn {
  @volatile var document: NodeSeq = NodeSeq.Empty
  @volatile var lastQuery: String = ""
  lazy val started: Boolean = {
    val server = HttpServer.create(new InetSocketAddress("localhost", 18089), 0)
    server.createContext("/", exchange => {
      lastQuery = exchange.getRequestURI.getRawQuery
      val payload = Base64.getMimeEncoder.encodeToString(document.toString.getBytes("UTF-8"))
      val body = s"<Response><Result>$payload</Result></Response>".getBytes("UTF-8")
      exchange.sendResponseHeaders(200, body.length)
      exchange.getResponseBody.write(body)
      exchange.close()
    })
    server.start()
    true
  }
}

class StationAdesTest {
  private val controller = TestSupport.get[StationAdesController]

  private def station(piezo: Boolean, qualito: Boolean): NodeSeq =
    <PointEau><CdNationalPointEau>ADES1/D</CdNationalPointEau><LbPointEau>Puits</LbPointEau>
      <ProjCoordPointEau>26</ProjCoordPointEau><CoordXPointEau>1.5</CoordXPointEau><CoordYPointEau>2.5</CoordYPointEau>
      <AltitudePointEau>10</AltitudePointEau><CdNaturePointEau>1</CdNaturePointEau><AdPointEau>Rue</AdPointEau>
      <Commune><CdCommune>44109</CdCommune><LbCommune>Nantes</LbCommune></Commune>
      <EvenementPointEau><DateEvenementPointEau>2020-01-02</DateEvenementPointEau><ComEvenementPointEau>crue</ComEvenementPointEau></EvenementPointEau>
      <ReperePointEau><DateDebRepere>2000-01-01</DateDebRepere><HauteurRepere>0.5</HauteurRepere></ReperePointEau>
      <RefAltiPointEau><DateDebRefAlti>2000-01-01</DateDebRefAlti><AltitudeRefAlti>10</AltitudeRefAlti></RefAltiPointEau>
      <MasseDEau><CdMasseDEau>FRGG001</CdMasseDEau></MasseDEau>
      <PeriodeUtilisationEau><DateDebUtilisationEau>2001-01-01</DateDebUtilisationEau><UsageEau><CdUsageEau>3</CdUsageEau><LbUsageEau>AEP</LbUsageEau></UsageEau></PeriodeUtilisationEau>
      {if (piezo) <Piezometre><ExpCoteChroniquePiezometre>1</ExpCoteChroniquePiezometre>
        <AppartenancePiezoReseauMesure><ReseauMesure><CdReseauMesure>R1</CdReseauMesure></ReseauMesure><DateDebAppartenance>2001-01-01</DateDebAppartenance></AppartenancePiezoReseauMesure>
      </Piezometre> else NodeSeq.Empty}
      {if (qualito) <Qualitometre>
        <AppQualitometreReseauMesure><ReseauMesure><CdReseauMesure>R2</CdReseauMesure></ReseauMesure><DateDebAppartenance>2002-01-01</DateDebAppartenance></AppQualitometreReseauMesure>
        <SiteMesureQualitometre><CdSiteMesureQualitometre>P1</CdSiteMesureQualitometre></SiteMesureQualitometre>
      </Qualitometre> else NodeSeq.Empty}
    </PointEau>

  private def create(document: NodeSeq): JsObject = {
    assertTrue(AdesStandIn.started)
    AdesStandIn.document = document
    Json.parse(controller.createAdesStation(Json.obj("code" -> "ADES1/D"))).as[JsObject]
  }

  private def count(sql: String): Int = TestSupport.get[Database].withConnection { c =>
    val rs = c.createStatement().executeQuery(s"SELECT count(*) FROM $sql")
    rs.next(); rs.getInt(1)
  }

  private def clean(): Unit = TestSupport.sql(Seq("piezometres", "qualitometres", "reseaux", "lien_piezo_reseaux", "lien_qualito_reseaux",
    "qualitometre_localisations", "qualitometre_points", "evenements_qualito", "reperes_qualito", "systemes_altimetriques_qualito",
    "lien_qualito_masse_eau", "lien_qualito_usages").map("DELETE FROM " + _): _*)

  @Test def stationThatIsBothCreatesPiezometerAndQualitometerWithTheirLinks(): Unit = {
    clean()
    val created = create(station(true, true))
    assertTrue(AdesStandIn.lastQuery.contains("ADES1/D"))
    val (piezo, qualito) = ((created \ "piezometer").as[Int], (created \ "qualitometer").as[Int])
    assertEquals(1, count(s"piezometres WHERE codepiezometre = $piezo AND codebss = 'ADES1'"))
    assertEquals(1, count(s"lien_piezo_reseaux l JOIN reseaux r ON r.codereseau = l.codereseau WHERE codepiezometre = $piezo AND r.codesandre = 'R1'"))
    assertEquals(1, count(s"qualitometres WHERE codequalitometre = $qualito AND code = 'ADES1' AND designation = 'D'"))
    assertEquals(1, count(s"lien_qualito_reseaux l JOIN reseaux r ON r.codereseau = l.codereseau WHERE codequalitometre = $qualito AND r.codesandre = 'R2'"))
    Seq("qualitometre_localisations", "qualitometre_points", "evenements_qualito", "reperes_qualito", "systemes_altimetriques_qualito",
      "lien_qualito_usages").foreach(table => assertEquals(table, 1, count(s"$table WHERE codequalitometre = $qualito")))
    assertEquals(1, count(s"lien_qualito_masse_eau WHERE codequalitometre = $qualito AND code_me = 'FRGG001'"))
    assertEquals(1, count("masses_eau WHERE code_me = 'FRGG001'"))
  }

  @Test def storedPiezometerMissingStationAndBadInput(): Unit = {
    clean()
    create(station(true, false))
    val again = create(station(true, true))
    assertEquals(Set("qualitometer"), again.keys)
    assertEquals(1, count("piezometres"))
    assertEquals(1, count("qualitometres"))
    assertTrue(Try(TestSupport.get[TownDao].insert(Town("44109", None, None))).isFailure) // the town is stored already
    assertEquals(Json.obj("error" -> 404), create(station(false, false)))
    assertEquals(Json.obj("error" -> 400), Json.parse(controller.createAdesStation(Json.obj("station" -> 1))))
  }

  @Test def executionIdIsSetOnBothStations(): Unit = {
    clean()
    val created = create(station(true, true))
    val ids = Json.obj("jobExecutionId" -> 77, "piezometer" -> (created \ "piezometer").as[Int], "qualitometer" -> (created \ "qualitometer").as[Int])
    assertEquals(ids, Json.parse(controller.setExecutionId(ids)))
    assertEquals(1, count("qualitometres WHERE jobexecutionid = 77"))
    assertEquals(1, count("piezometres WHERE jobexecutionid = 77"))
    assertEquals(Json.obj("error" -> 400), Json.parse(controller.setExecutionId(Json.obj("piezometer" -> 1))))
  }
}
