/*
 * Exercises campaigns two ways: through the RPC handlers MainCampaignController registers, looked
 * up by routing key, and through CampaignParameterController's methods called directly. Each test
 * starts from empty campaign, link, parameter and operation tables, creates campaigns with create
 * and links stations with addStation, then checks the JSON answers, including error objects with
 * codes 400, 401 and 404.
 */
import controllers.{CampaignParameterController, MainCampaignController}
import fr.aquasys.rabbitmq.api.constant.CampaignRouting._
import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json.{JsObject, JsValue, Json}

class CampaignTest {
  /**
   * Each element of initRPC's third member pairs a handler with its routing key; swapping them
   * gives a map from key to a function that takes the JSON message and answers a string.
   */
  private val handlers = TestSupport.get[MainCampaignController].initRPC()._3.map(h => h._2 -> h._1).toMap
  private val parameters = TestSupport.get[CampaignParameterController]

  private def call(key: String, message: JsObject): JsValue = Json.parse(handlers(key)(message))
  /**
   * Answers the new campaign's id; stationType decides which typed listing the campaign appears
   * in.
   */
  private def create(name: String, stationType: String = "QUALITO"): Int = (call(CAMPAIGN_CREATE,
    Json.obj("campaign" -> Json.obj("name" -> name, "startDate" -> 1500000000000L), "stationType" -> stationType, "user" -> "u1")) \ "id").as[Int]
  private def addStation(campaign: Int, station: Int): Int =
    (call(CAMPAIGN_STATION_CREATE, Json.obj("campaignId" -> campaign, "stationId" -> station)) \ "id").as[Int]
  private val qualito = Json.obj("stationType" -> "QUALITO", "user" -> "u1")

  /**
   * Runs before each test so that lists and counts do not carry rows over from earlier tests.
   */
  @Before def clean(): Unit =
    TestSupport.sql("DELETE FROM campagnes", "DELETE FROM campagnes_stations", "DELETE FROM campagnes_parametres", "DELETE FROM operations")

  @Test def campaignsOfOneStationTypeAreCreatedReadUpdatedAndDeleted(): Unit = {
    val (c1, c2) = (create("C1"), create("C2"))
    // This PIEZO campaign shows that the QUALITO listing leaves out other types.
    create("P1", "PIEZO")
    assertEquals(Seq("C1", "C2"), (call(CAMPAIGN_ALL_READ, qualito) \\ "name").map(_.as[String]))
    val read = call(CAMPAIGN_READ, Json.obj("id" -> c1, "user" -> "u1"))
    assertEquals(("C1", "QUALITO", "u1", 1500000000000L), ((read \ "name").as[String], (read \ "stationType").as[String],
      (read \ "updateLogin").as[String], (read \ "startDate").as[Long]))
    // The update comes from u2, and the next read by u1 shows updateLogin taken from the updater,
    // not the reader.
    val update = Json.obj("campaign" -> Json.obj("name" -> "C1b"), "id" -> c1, "user" -> "u2")
    assertEquals(1, (call(CAMPAIGN_UPDATE, update) \ "update").as[Int])
    assertEquals("u2", (call(CAMPAIGN_READ, Json.obj("id" -> c1, "user" -> "u1")) \ "updateLogin").as[String])
    assertEquals(1, (call(CAMPAIGN_DELETE, Json.obj("id" -> c2)) \ "delete").as[Int])
    assertEquals(Seq("C1b"), (call(CAMPAIGN_ALL_READ, qualito) \\ "name").map(_.as[String]))
    assertEquals(404, (call(CAMPAIGN_READ, Json.obj("id" -> c2, "user" -> "u1")) \ "error").as[Int])
    assertEquals(404, (call(CAMPAIGN_UPDATE, update ++ Json.obj("id" -> c2)) \ "error").as[Int])
    // qualito has no campaign field, so the create body does not read and answers 400.
    assertEquals(400, (call(CAMPAIGN_CREATE, qualito) \ "error").as[Int])
  }

  @Test def stationsAreAddedToCampaignsAndRemoved(): Unit = {
    val (c1, c2) = (create("C1"), create("C2"))
    val link = addStation(c1, 10)
    addStation(c1, 11)
    addStation(c2, 10)
    // Station 10 is linked to both campaigns; once its link to c1 is deleted, only c2 remains.
    assertEquals(Seq(c1, c2), (call(CAMPAIGN_BY_STATION_ALL_READ, qualito ++ Json.obj("id" -> 10)) \\ "id").map(_.as[Int]))
    assertEquals(3, call(CAMPAIGN_STATION_ALL_READ, qualito).as[Seq[JsObject]].size)
    assertEquals(1, (call(CAMPAIGN_STATION_DELETE, Json.obj("id" -> link)) \ "delete").as[Int])
    assertEquals(Seq(11), (call(CAMPAIGN_STATION_READ, qualito ++ Json.obj("id" -> c1)) \\ "stationId").map(_.as[Int]))
    assertEquals(Seq(c2), (call(CAMPAIGN_BY_STATION_ALL_READ, qualito ++ Json.obj("id" -> 10)) \\ "id").map(_.as[Int]))
  }

  @Test def progressCountsTheStationsWithAnOperationOfTheCampaign(): Unit = {
    val (c1, c2) = (create("C1"), create("C2"))
    Seq(10, 11).foreach(addStation(c1, _))
    // Station 10 has two operations in c1 and station 11's operation belongs to c2. So c1 counts 2
    // linked stations but 1 done: a station with two operations counts once, and station 11 is not
    // done because its operation is in c2. c2 has no linked station, so both its counts are 0.
    TestSupport.sql(s"INSERT INTO operations (codeoperation, codequalitometre, codecampagne) VALUES (1, 10, $c1), (2, 10, $c1), (3, 11, $c2)")
    assertEquals(Json.obj("id" -> c1, "nbStations" -> 2, "nbStationsDone" -> 1),
      call(CAMPAIGN_PROGRESS_READ, Json.obj("stationType" -> "QUALITO", "id" -> c1)))
    assertEquals(Json.arr(Json.obj("id" -> c1, "nbStations" -> 2, "nbStationsDone" -> 1), Json.obj("id" -> c2, "nbStations" -> 0, "nbStationsDone" -> 0)),
      call(CAMPAIGN_PROGRESS_ALL_READ, qualito))
    assertEquals(404, (call(CAMPAIGN_PROGRESS_READ, Json.obj("stationType" -> "PIEZO", "id" -> c1)) \ "error").as[Int])
  }

  @Test def campaignParametersAreCreatedReadUpdatedAndDeleted(): Unit = {
    // All parameters go to campaign 7, which never exists in campagnes during this test.
    def param(code: String, unit: String) = Json.obj("id" -> 7, "parameterCode" -> code, "campaignParameter" -> Json.obj("unitCode" -> unit))
    assertEquals(1, (Json.parse(parameters.createCampaignParameter(param("1340", "mg/L"))) \ "insert").as[Int])
    parameters.createCampaignParameter(param("1301", "°C"))
    assertEquals(1, (Json.parse(parameters.updateCampaignParameter(param("1340", "µg/L"))) \ "update").as[Int])
    // The read shows the updated unit and no fractionCode key, since none was ever given.
    assertEquals(Json.obj("campaignId" -> 7, "parameterCode" -> "1340", "unitCode" -> "µg/L"),
      Json.parse(parameters.getCampaignParameter(Json.obj("id" -> 7, "parameterCode" -> "1340"))))
    assertEquals(1, (Json.parse(parameters.deleteCampaignParameter(Json.obj("id" -> 7, "parameterCode" -> "1340"))) \ "delete").as[Int])
    assertEquals(Seq("1301"), (Json.parse(parameters.getCampaignParameters(Json.obj("id" -> 7))) \\ "parameterCode").map(_.as[String]))
    parameters.createCampaignParameter(param("1340", "mg/L"))
    assertEquals(2, (Json.parse(parameters.deleteAllCampaignParameter(Json.obj("id" -> 7))) \ "delete").as[Int])
    assertEquals(Json.arr(), Json.parse(parameters.getCampaignParameters(Json.obj("id" -> 7))))
  }

  @Test def parameterWritesAnswerErrors(): Unit = {
    val p = Json.obj("id" -> 7, "parameterCode" -> "1340", "campaignParameter" -> Json.obj())
    parameters.createCampaignParameter(p)
    // Creating the same campaign and parameter code again answers 401.
    assertEquals(Json.obj("error" -> 401), Json.parse(parameters.createCampaignParameter(p)))
    assertEquals(Json.obj("error" -> 404), Json.parse(parameters.updateCampaignParameter(p ++ Json.obj("parameterCode" -> "9999"))))
    // A string id, and a read without parameterCode, both fail to read and answer 400.
    assertEquals(Json.obj("error" -> 400), Json.parse(parameters.createCampaignParameter(Json.obj("id" -> "x"))))
    assertEquals(Json.obj("error" -> 400), Json.parse(parameters.getCampaignParameter(Json.obj("id" -> 7))))
  }
}
