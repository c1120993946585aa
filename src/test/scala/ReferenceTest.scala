/*
 * Tests the reference controllers and the contributor-link writer against the database. Each test
 * seeds rows with plain SQL and parses the JSON string the controller returns. clean runs before
 * each test and empties every table used here, so counts and lists asserted in one test are not
 * inflated by another. The err helper pulls out the numeric error field that controllers return in
 * place of data: 400 when the request JSON lacks the expected keys or types, and 404 when the key
 * is unknown.
 */
import controllers._
import anorm._
import play.api.db.Database
import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json.{JsValue, Json}

class ReferenceTest {
  private def js(s: String): JsValue = Json.parse(s)
  /**
   * Gives None when the answer has no error field, so comparing with Some checks both that an
   * error came back and which code it carries.
   */
  private def err(s: String): Option[JsValue] = (js(s) \ "error").toOption

  @Before def clean(): Unit = TestSupport.sql("DELETE FROM evenements", "DELETE FROM utilisateurs_stations", "DELETE FROM utilisateurs",
    "DELETE FROM pluviometres", "DELETE FROM lien_stations", "DELETE FROM natures", "DELETE FROM codes_sandre",
    "DELETE FROM lien_qualito_intervenants", "DELETE FROM qualitometres", "DELETE FROM lien_qualito_reseaux", "DELETE FROM reseaux")

  @Test def monitoredStationsFollowRights(): Unit = {
    val c = TestSupport.get[MonitoredStationsController]
    // admin has rights '1', bob has '0' and nul has NULL. Both bob and nul are granted only PIEZO
    // station 2.
    TestSupport.sql("INSERT INTO utilisateurs VALUES ('admin', '1'), ('bob', '0'), ('nul', NULL)",
      "INSERT INTO utilisateurs_stations VALUES ('bob', 'PIEZO', '2', 'SELECT'), ('nul', 'PIEZO', '2', 'SELECT')",
      "INSERT INTO evenements (codepiezometre, numero, dateevenement, commentaires, suivi) VALUES (1, 1, '2020-01-01', 'a', true), (1, 2, '2020-02-01', 'b', true), (2, 1, '2020-03-01', 'c', true), (3, 1, '2020-03-01', 'd', false)")
    val all = js(c.getMonitoredStations(Json.obj("user" -> "admin")))
    // Ids come back in ascending order, and station 1's count of 2 is the number of its followed
    // events.
    assertEquals(Seq(1, 2), (all \\ "id").map(_.as[Int]))
    assertEquals(2, (all \ 0 \ "eventCount").as[Int])
    // A NULL rights value is handled like '0': the user sees only the stations listed for them in
    // utilisateurs_stations.
    for (user <- Seq("bob", "nul")) assertEquals(Seq(2), (js(c.getMonitoredStations(Json.obj("user" -> user))) \\ "id").map(_.as[Int]))
    // An unknown login is a 404, while a body keyed login instead of user cannot be read and gives
    // 400.
    assertEquals(Some(Json.toJson(404)), err(c.getMonitoredStations(Json.obj("user" -> "nobody"))))
    assertEquals(Some(Json.toJson(400)), err(c.getMonitoredStations(Json.obj("login" -> "bob"))))
  }

  @Test def filtersGiveTheStationsOfTheModule(): Unit = {
    val c = TestSupport.get[FilterStationController]
    TestSupport.sql("INSERT INTO utilisateurs VALUES ('admin', '1'), ('bob', '0')",
      "INSERT INTO utilisateurs_stations VALUES ('bob', 'PIEZO', '2', 'SELECT'), ('bob', 'PIEZO', '5', 'SELECT'), ('bob', 'QUALITO', '9', 'SELECT')")
    assertEquals(Json.arr("2", "5"), js(c.getFilters(Json.obj("login" -> "bob", "module" -> "PIEZO"))))
    // An administrator gets the single marker ALL instead of a list of stations.
    assertEquals(Json.arr("ALL"), js(c.getFilters(Json.obj("login" -> "admin", "module" -> "PIEZO"))))
    assertEquals(Some(Json.toJson(400)), err(c.getFilters(Json.obj("login" -> "bob"))))
  }

  @Test def pluviometerIsFoundByCode(): Unit = {
    val c = TestSupport.get[PluviometerController]
    TestSupport.sql("INSERT INTO pluviometres VALUES ('P1', 'Rain', 1.5, 2.5, 30, NULL)")
    // A code with no row gives 404, and a body keyed id instead of code gives 400.
    assertEquals("Rain", (js(c.getPluviometer(Json.obj("code" -> "P1"))) \ "name").as[String])
    assertEquals(Some(Json.toJson(404)), err(c.getPluviometer(Json.obj("code" -> "P2"))))
    assertEquals(Some(Json.toJson(400)), err(c.getPluviometer(Json.obj("id" -> 1))))
  }

  @Test def qualitometerLinks(): Unit = {
    val c = TestSupport.get[QualitometerLinkController]
    // Q1 links to P1 with type 1 and to X1 with type 7, and Q2 links to P3. That makes three rows
    // in all.
    TestSupport.sql("INSERT INTO lien_stations VALUES ('Q1', 2, 'P1', 1), ('Q1', 2, 'X1', 7), ('Q2', 2, 'P3', 1)")
    assertEquals(3, js(c.getQualitometerLinks(Json.obj())).as[Seq[JsValue]].size)
    // getQualitometerLink returns every link of Q1 whatever the linked type. The codes are sorted
    // because their order isn't asserted.
    assertEquals(Seq("P1", "X1"), (js(c.getQualitometerLink(Json.obj("code" -> "Q1"))) \\ "stationLinkedCode").map(_.as[String]).sorted)
    // Unlike the previous call, this one drops Q1's X1 link of type 7 and keeps only P1 of type 1.
    assertEquals(Seq("P1"), (js(c.getQualitometerLinkStations(Json.obj("code" -> "Q1"))) \\ "stationLinkedCode").map(_.as[String]))
    assertEquals(Some(Json.toJson(400)), err(c.getQualitometerLink(Json.obj("id" -> 1))))
  }

  @Test def natures(): Unit = {
    val c = TestSupport.get[NatureController]
    TestSupport.sql("INSERT INTO natures VALUES (1, 'Well'), (2, 'Spring')")
    // The whole list is compared exactly, so order by code and the code and name keys are both
    // part of the contract.
    assertEquals(Json.arr(Json.obj("code" -> 1, "name" -> "Well"), Json.obj("code" -> 2, "name" -> "Spring")), js(c.getAll(Json.obj())))
    assertEquals("Spring", (js(c.getNature(Json.obj("code" -> 2))) \ "name").as[String])
    assertEquals(Some(Json.toJson(404)), err(c.getNature(Json.obj("code" -> 3))))
    // A code that isn't a number is a 400, while a well-formed code with no row (3) is a 404.
    assertEquals(Some(Json.toJson(400)), err(c.getNature(Json.obj("code" -> "x"))))
  }

  @Test def sandreCodes(): Unit = {
    val c = TestSupport.get[SandreController]
    // A code is only unique within its field: code 1 exists under both NATURE and USAGE.
    TestSupport.sql("INSERT INTO codes_sandre VALUES ('NATURE', 1, 'Well'), ('NATURE', 2, 'Spring'), ('USAGE', 1, 'Drink')")
    assertEquals(3, js(c.getAll(Json.obj())).as[Seq[JsValue]].size)
    assertEquals("Spring", (js(c.getSandreCode(Json.obj("field" -> "NATURE", "code" -> 2))) \ "name").as[String])
    assertEquals(Seq(1, 2), (js(c.getSandreCodeByField(Json.obj("field" -> "NATURE"))) \\ "code").map(_.as[Int]))
    // USAGE has only code 1, so USAGE/2 is a 404 even though NATURE has a code 2.
    assertEquals(Some(Json.toJson(404)), err(c.getSandreCode(Json.obj("field" -> "USAGE", "code" -> 2))))
    assertEquals(Some(Json.toJson(400)), err(c.getSandreCode(Json.obj("field" -> "USAGE"))))
  }

  @Test def contributorLinksAreReplaced(): Unit = {
    val c = TestSupport.get[QualitometerContributorController]
    TestSupport.sql("INSERT INTO qualitometres (codequalitometre, code) VALUES (7, 'Q7'), (8, 'Q8')",
      "INSERT INTO lien_qualito_intervenants VALUES (7, 1, NULL, NULL, NULL), (8, 4, NULL, NULL, NULL)")
    val links = Json.arr(Json.obj("idStation" -> 7, "idContributor" -> 2, "contributorType" -> 1, "startDate" -> 1577836800000L),
      Json.obj("idStation" -> 7, "idContributor" -> 3))
    // Station 7's old link to contributor 1 is replaced by links to contributors 2 and 3, and
    // station 8's link is left as it was. The update field is 1 even though two links are written.
    assertEquals(1, (js(c.setAllContributorLinks(Json.obj("id" -> 7, "user" -> "bob", "links" -> links))) \ "update").as[Int])
    val all = js(c.getContributorLinks(Json.obj()))
    assertEquals(Seq(2, 3, 4), (all \\ "idContributor").map(_.as[Int]))
    // startDate goes in and comes back as epoch milliseconds, so the first link (contributor 2)
    // must keep exactly the same value.
    assertEquals(1577836800000L, (all \ 0 \ "startDate").as[Long])
    // Writing links also stamps station 7's row with the caller's login and sets its update date.
    assertEquals("bob", TestSupport.get[Database].withConnection { implicit c =>
      SQL"SELECT loginmaj FROM qualitometres WHERE codequalitometre = 7 AND datemaj IS NOT NULL".as(SqlParser.scalar[String].single) })
    // Without the user key the same call gives an error body.
    assertTrue(err(c.setAllContributorLinks(Json.obj("id" -> 7, "links" -> links))).isDefined)
  }

  @Test def networksAndLinksOfQualitometers(): Unit = {
    val n = TestSupport.get[NetworkController]
    TestSupport.sql("INSERT INTO qualitometres (codequalitometre, code) VALUES (1, 'Q1'), (2, 'Q2')",
      "INSERT INTO reseaux VALUES (10, 'Net A', 'A', 'S1'), (11, 'Net B', 'B', NULL), (12, 'Old', 'O', NULL)",
      "INSERT INTO lien_qualito_reseaux VALUES (1, 10, '2020-01-01', NULL), (1, 11, NULL, '2999-01-01'), (1, 12, NULL, '2000-01-01'), (2, 10, NULL, NULL)")
    val networks = Json.parse(n.getQualitometerStationNetworks(Json.obj("id" -> 1)))
    // Network 12 is left out because its link has ended, so only 10 and 11 remain.
    assertEquals(Seq(10, 11), (networks \\ "id").map(_.as[Int]).sorted)
    // Each returned network must carry dateBegin as a number.
    assertTrue((networks \\ "dateBegin").nonEmpty && (networks \\ "dateBegin").forall(_.asOpt[Long].isDefined))
    assertEquals(Seq("Net A", "Net B"), (networks \\ "name").map(_.as[String]).sorted)
    // The raw link list keeps all four rows, including the ended one.
    assertEquals(4, Json.parse(n.getNetworkLinks(Json.obj())).as[Seq[JsValue]].size)
    // Both stations linked to network 10 come back.
    assertEquals(Seq(1.0, 2.0), (Json.parse(n.getQualitometerNetworkLink(Json.obj("idNetwork" -> 10))) \\ "idQualitometer").map(_.as[Double]).sorted)
    // An unknown station gives an empty array, not a 404.
    assertEquals(Json.arr(), Json.parse(n.getQualitometerStationNetworks(Json.obj("id" -> 3))))
    // The key names are checked: code instead of id, or id instead of idNetwork, gives 400.
    assertEquals(400, (Json.parse(n.getQualitometerStationNetworks(Json.obj("code" -> 1))) \ "error").as[Int])
    assertEquals(400, (Json.parse(n.getQualitometerNetworkLink(Json.obj("id" -> 1))) \ "error").as[Int])
  }
}
