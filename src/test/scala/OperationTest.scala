/*
 * Checks OperationController and SearchAnalysisController against fixed rows: qualitometer 1001
 * with code BSS001, two operations, three samples and four analyses. The analysis search is
 * expected to keep the samples of the requested operation, and among their analyses only those
 * whose station code is that qualitometer's code.
 */
import controllers.{OperationController, SearchAnalysisController}
import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json.{JsValue, Json}

class OperationTest {
  private val operations = TestSupport.get[OperationController]
  private val analyses = TestSupport.get[SearchAnalysisController]
  private def ids(json: String, key: String): Seq[Double] = (Json.parse(json) \\ key).map(_.as[Double])
  /**
   * Postfix get throws when the answer has no error key.
   */
  private def error(json: String): JsValue = Json.parse(json) \ "error" get

  @Before def setUp(): Unit = TestSupport.sql(
    "DELETE FROM operations", "DELETE FROM prelevements", "DELETE FROM analyses", "DELETE FROM qualitometres",
    "INSERT INTO qualitometres (codequalitometre, code) VALUES (1001, 'BSS001')",
    "INSERT INTO operations (codeoperation, codequalitometre, datedebut, codecampagne) VALUES (1, 1001, '2020-01-02 00:00:00', 5), (2, 1002, NULL, NULL)",
    "INSERT INTO prelevements (codeprelevement, codeoperation, codequalitometre) VALUES (11, 1, 1001), (12, 1, 1001), (13, 2, 1001)",
    "INSERT INTO analyses (codeanalyse, codeprelevement, codestation, codeparametre, resultat) VALUES " +
      "(101, 11, 'BSS001', '1340', 2.5), (102, 12, 'BSS001', '1301', 12), (103, 11, 'BSS999', '1340', 3), (104, 13, 'BSS001', '1340', 1)")

  @Test def operationsAreReadAllOrByOperationAndStation(): Unit = {
    assertEquals(Seq(1.0, 2.0), ids(operations.getAll(Json.obj()), "id"))
    val operation = Json.parse(operations.getOperation(Json.obj("codeOperation" -> 1, "codeStation" -> 1001)))
    // datedebut, written without a zone, is expected back as the millis of local midnight in the
    // default zone.
    assertEquals((1001.0, 5.0, new org.joda.time.DateTime(2020, 1, 2, 0, 0).getMillis),
      ((operation \ "codeQualitometer").as[Double], (operation \ "campaignCode").as[Double], (operation \ "dateStart").as[Long]))
  }

  @Test def analysesOfTheOperationSamplesAreThoseOfTheQualitometer(): Unit = {
    val result = analyses.searchAnalysisOfOperation(Json.obj("codeOperation" -> 1, "codeStation" -> 1001))
    // Analysis 103 is on sample 11 but for BSS999, and 104 is on sample 13 of operation 2, so only
    // 101 and 102 remain, each reported with operation 1.
    assertEquals(Seq(101.0, 102.0), ids(result, "id"))
    assertEquals(Seq(1.0, 1.0), ids(result, "operation"))
    assertEquals(Seq(2.5, 12.0), ids(result, "result"))
  }

  @Test def unknownStationOrOperationAndInvalidJsonAnswerErrors(): Unit = {
    // Station 1002 has no qualitometres row and operation 1 belongs to 1001, so the search answers
    // 404.
    assertEquals(Json.toJson(404), error(analyses.searchAnalysisOfOperation(Json.obj("codeOperation" -> 1, "codeStation" -> 1002))))
    assertEquals(Json.toJson(404), error(operations.getOperation(Json.obj("codeOperation" -> 3, "codeStation" -> 1001))))
    assertEquals(Json.toJson(400), error(operations.getOperation(Json.obj("codeOperation" -> 1))))
    assertEquals(Json.toJson(400), error(analyses.searchAnalysisOfOperation(Json.obj("codeStation" -> "x"))))
  }
}
