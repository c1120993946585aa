/*
 * Drives PiezometerController with JSON bodies across its whole surface. It covers creating,
 * reading and updating a piezometer with its links, the statistic a read by id publishes, error
 * answers, listings filtered by user rights and search, and deleting the measures and then the
 * piezometer. Each test starts with empty piezometer, link, town and user tables and no
 * pz_bssd_data table.
 */
import controllers.PiezometerController
import fr.aquasys.rabbitmq.api.RoutingStore
import fr.aquasys.rabbitmq.api.constant.ApplicationStatisticRouting
import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json.{JsObject, JsValue, Json}

class PiezometerTest {
  private val c = TestSupport.get[PiezometerController]
  private def j(s: String): JsValue = Json.parse(s)
  private def error(s: String): Option[JsValue] = (j(s) \ "error").toOption
  private def create(code: String, more: JsObject = Json.obj()): Int =
    (j(c.createPiezometer(Json.obj("code" -> code) ++ more)) \ "id").as[Double].toInt
  /**
   * Sorted so the comparisons do not depend on the order the controller lists piezometers in.
   */
  private def codes(s: String): Seq[String] = j(s).as[Seq[JsValue]].map(p => (p \ "code").as[String]).sorted

  @Before def clean(): Unit = TestSupport.sql(Seq("piezometres", "reperes", "systemes_altimetriques", "lien_piezo_intervenants",
    "lien_piezo_masse_eau", "lien_piezo_reseaux", "lien_piezo_usages", "lien_piezo_aquifere", "lien_piezo_accessibilites",
    "communes", "utilisateurs", "utilisateurs_stations").map("DELETE FROM " + _) :+ "DROP TABLE IF EXISTS pz_bssd_data": _*)

  @Test def createReadUpdateAndLinks(): Unit = {
    val id = create("BSS1", Json.obj("name" -> "Puits", "designation" -> "X", "watershedCode" -> 7, "townCode" -> "01001", "declarationTownCode" -> "01002"))
    // A second create with the same code is refused with a text error, not a numeric code.
    assertEquals(Some(Json.toJson("BSS code already exist")), error(c.createPiezometer(Json.obj("code" -> "BSS1"))))
    // Asked in lower case, the code still finds BSS1; hasData is false because no data table
    // exists yet.
    val read = j(c.getPiezometer(Json.obj("code" -> "bss1")))
    assertEquals(("Puits", false, "01002"), ((read \ "name").as[String], (read \ "hasData").as[Boolean], (read \ "declarationTownCode").as[String]))
    val links = Json.obj("id" -> id, "code" -> "BSS1", "name" -> "Puits 2", "designation" -> "X", "watershedCode" -> 7,
      "landmarks" -> Json.arr(Json.obj("idPiezo" -> id, "startDate" -> 0, "height" -> 1.5)),
      "altimetrySystems" -> Json.arr(Json.obj("idPiezo" -> id, "altitude" -> 120.5)),
      "contributors" -> Json.arr(Json.obj("idStation" -> id, "idContributor" -> 4)),
      "watermasses" -> Json.arr(Json.obj("idPiezo" -> id, "watermassCode" -> "FRG001")),
      "networks" -> Json.arr(Json.obj("idPiezo" -> id, "idNetwork" -> 3)),
      "usages" -> Json.arr(Json.obj("idPiezo" -> id, "usageCode" -> 2)),
      "aquifers" -> Json.arr(Json.obj("idPiezo" -> id, "aquiferCode" -> 9)))
    // The body holds seven link lists of one entry each, and the update is expected to count 8.
    assertEquals(8, (j(c.updatePiezometer(links)) \ "update").as[Int])
    assertEquals(1.5, (j(c.getLandmark(Json.obj("code" -> "BSS1"))) \ 0 \ "height").as[Double], 0)
    assertEquals(120.5, (j(c.getAltimetrySystem(Json.obj("code" -> "BSS1"))) \ 0 \ "altitude").as[Double], 0)
    assertEquals(4, (j(c.getAllContributorLinks(Json.obj())) \ 0 \ "idContributor").as[Int])
    val acc = Json.obj("id" -> id, "accessibilities" -> Json.arr(Json.obj("idPiezo" -> id, "description" -> "gate")))
    assertEquals(1, (j(c.updateAccessibilities(acc)) \ "update").as[Int])
    assertEquals("gate", (j(c.getAccessibilites(Json.obj("code" -> "BSS1"))) \ 0 \ "description").as[String])
    assertEquals(1, j(c.getAllAccessibilities(Json.obj())).as[Seq[JsValue]].size)
    assertEquals(1, (j(c.updateContact(Json.obj("user" -> "u", "id" -> id, "contactCode" -> 5))) \ "update").as[Int])
    val loc = Json.obj("user" -> "u", "id" -> id, "x" -> 1.5, "y" -> 2.5, "projection" -> 16)
    assertEquals(1, (j(c.updateLocalisation(loc)) \ "update").as[Int])

    // The queue is bound before getPiezometerWithId runs, because the topic exchange drops a
    // message that no queue is bound to.
    val ch = RoutingStore.connection.createChannel()
    ch.exchangeDeclare(RoutingStore.TOPIC_EXCHANGE, "topic", true)
    val queue = ch.queueDeclare().getQueue
    ch.queueBind(queue, RoutingStore.TOPIC_EXCHANGE, ApplicationStatisticRouting.STATISTIC_STATION_CREATE)
    val full = j(c.getPiezometerWithId(Json.obj("user" -> "u", "id" -> id)))
    // contactCode, updateLogin and the position come from the updateContact and updateLocalisation
    // calls; the link values come from the earlier update.
    assertEquals((Some(5), Some("u"), 1.5, 16, "FRG001", 3, 2, 9, 4), ((full \ "contactCode").asOpt[Int],
      (full \ "updateLogin").asOpt[String], (full \ "x").as[Double], (full \ "projection").as[Int],
      (full \ "watermasses" \ 0 \ "watermassCode").as[String], (full \ "networks" \ 0 \ "idNetwork").as[Int],
      (full \ "usages" \ 0 \ "usageCode").as[Int], (full \ "aquifers" \ 0 \ "aquiferCode").as[Int],
      (full \ "contributors" \ 0 \ "idContributor").as[Int]))
    val deadline = System.currentTimeMillis + 10000
    var message = ch.basicGet(queue, true)
    // basicGet never waits, so it is retried every 100 ms for up to 10 seconds; the channel is
    // closed before the assertions.
    while (message == null && System.currentTimeMillis < deadline) { Thread.sleep(100); message = ch.basicGet(queue, true) }
    ch.close()
    assertNotNull(message)
    // The value joins code, designation and the updated name.
    assertEquals("BSS1/X - Puits 2", (j(new String(message.getBody, "UTF-8")) \ "value").as[String])

    assertEquals(Seq(id), j(c.getPiezometerByWaterShed(Json.obj("watershedCode" -> 7))).as[Seq[JsValue]].map(p => (p \ "id").as[Int]))
    assertEquals(Seq(id), j(c.getPiezometerByWatermass(Json.obj("watermassCode" -> "FRG001"))).as[Seq[JsValue]].map(p => (p \ "id").as[Int]))
  }

  @Test def unknownAndInvalidRequests(): Unit = {
    val code = Json.obj("code" -> "NONE")
    Seq(c.getPiezometer(code), c.getPiezometerWithId(Json.obj("user" -> "u", "id" -> 999)), c.getAltimetrySystem(code),
      c.getLandmark(code), c.getAccessibilites(code), c.updateAccessibilities(Json.obj("id" -> 999, "accessibilities" -> Json.arr())))
      .foreach(answer => assertEquals(Some(Json.toJson(404)), error(answer)))
    // These are answered 400, including getAllPiezometers called with no user.
    Seq(c.getPiezometer(Json.obj()), c.getPiezometerWithId(Json.obj("id" -> "x")), c.getAllPiezometers(Json.obj()),
      c.getPiezometerByWaterShed(Json.obj()), c.getPiezometerByWatermass(Json.obj()), c.updateContact(Json.obj("id" -> 1)),
      c.updateLocalisation(Json.obj("user" -> "u")), c.updateAccessibilities(Json.obj()))
      .foreach(answer => assertEquals(Some(Json.toJson(400)), error(answer)))
    // For these three, any error value is accepted.
    assertTrue(error(c.createPiezometer(Json.obj("name" -> "no code"))).isDefined)
    assertTrue(error(c.updatePiezometer(Json.obj("code" -> "NOID"))).isDefined)
    assertTrue(error(c.deletePiezometer(Json.obj("id" -> 999))).isDefined)
  }

  @Test def listsFollowUserRights(): Unit = {
    // The town name carries accents and a hyphen, yet the search "bois leveque" below finds BSSA
    // through that town.
    TestSupport.sql("INSERT INTO communes (codecommune, nom) VALUES ('01001', 'Bois-Lévêque')")
    val a = create("BSSA", Json.obj("townCode" -> "01001", "x" -> 1.0, "y" -> 2.0, "projection" -> 16))
    val b = create("BSSB", Json.obj("name" -> "Source"))
    // adm has the flag '1', r and f have '0', and n has NULL; only r and n are granted BSSA.
    TestSupport.sql("INSERT INTO utilisateurs VALUES ('adm', '1'), ('r', '0'), ('f', '0'), ('n', NULL)",
      s"INSERT INTO utilisateurs_stations VALUES ('r', 'PIEZO', '$a', 'SINGLE'), ('n', 'PIEZO', '$a', 'SINGLE')")
    def all(user: String, params: JsObject*) =
      codes(c.getAllPiezometers(Json.obj("user" -> user) ++ params.headOption.map(p => Json.obj("queryParams" -> p)).getOrElse(Json.obj())))
    assertEquals(Seq("BSSA", "BSSB"), all("adm"))
    assertEquals(Seq("BSSA"), all("adm", Json.obj("search" -> "bois leveque")))
    assertEquals(Seq("BSSB"), all("adm", Json.obj("search" -> "sour")))
    assertEquals(1, all("adm", Json.obj("limit" -> 1)).size)
    // r and n see only their granted BSSA; f, with no grant and no admin flag, sees nothing.
    assertEquals((Seq("BSSA"), Seq("BSSA")), (all("r"), all("n")))
    assertEquals(Seq(), all("f"))
    def byIds(user: String, ids: Int*) = codes(c.getPiezometersByIds(Json.obj("user" -> user, "piezometerIds" -> ids)))
    // Requests by ids are filtered by the same rights: r gets nothing for BSSB and only BSSA when
    // asking for both.
    assertEquals((Seq("BSSB"), Seq(), Seq("BSSA"), Seq()), (byIds("adm", b), byIds("r", b), byIds("r", a, b), byIds("f", b)))
    def geo(user: String) = j(c.getAllPiezometersWithGeoOutput(Json.obj("user" -> user))).as[Seq[JsValue]].map(p => (p \ "id").as[Int]).sorted
    assertEquals((Seq(a, b).sorted, Seq(a), Seq()), (geo("adm"), geo("r"), geo("f")))
    assertEquals(Seq("BSSA", "BSSB"), codes(c.getAllPiezometerCodes(Json.obj())))
  }

  @Test def deleteDataThenPiezometer(): Unit = {
    val id = create("BSSD")
    create("BSSE")
    // Two rows in BSSD's data table make hasData true, and the data delete then counts 2.
    TestSupport.sql("CREATE TABLE pz_bssd_data (datecreation TIMESTAMP, type VARCHAR(1))",
      "INSERT INTO pz_bssd_data VALUES (now(), '1'), (now(), '0')",
      s"INSERT INTO reperes (codepiezometre) VALUES ($id)", s"INSERT INTO utilisateurs_stations VALUES ('r', 'PIEZO', '$id', 'SINGLE')")
    assertTrue((j(c.getPiezometer(Json.obj("code" -> "BSSD"))) \ "hasData").as[Boolean])
    assertEquals(2, (j(c.deletePiezometerData(Json.obj("code" -> "BSSD"))) \ "delete").as[Int])
    // BSSE has no such table, and deleting its data answers 0 rather than an error.
    assertEquals(0, (j(c.deletePiezometerData(Json.obj("code" -> "BSSE"))) \ "delete").as[Int])
    assertFalse((j(c.getPiezometer(Json.obj("code" -> "BSSD"))) \ "hasData").as[Boolean])
    // The delete succeeds even though a landmark and a user grant still point at this piezometer.
    assertEquals(1, (j(c.deletePiezometer(Json.obj("id" -> id))) \ "delete").as[Int])
    assertEquals(Some(Json.toJson(404)), error(c.getPiezometer(Json.obj("code" -> "BSSD"))))
    assertEquals(Seq("BSSE"), codes(c.getAllPiezometerCodes(Json.obj())))
    assertEquals(Seq(), j(c.getLandmark(Json.obj("code" -> "BSSE"))).as[Seq[JsValue]])
    TestSupport.sql("CREATE TABLE pz_bssd_data (datecreation TIMESTAMP)") // the delete dropped it
  }
}
