/*
 * Drives AnalysisThresholdStationController directly with JSON bodies through the whole life of
 * one threshold, then checks the error codes for an unknown key and an incomplete body.
 */
import controllers.AnalysisThresholdStationController
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.Json

class AnalysisThresholdStationTest {
  private val controller = TestSupport.get[AnalysisThresholdStationController]

  /**
   * Both tables are emptied first, so getAll sees only this threshold; the update replaces the
   * single code with two, and the test expects it to report 2.
   */
  @Test def thresholdIsCreatedReadGivenIndicatorsAndDeleted(): Unit = {
    TestSupport.sql("DELETE FROM indicateurs_qualite", "DELETE FROM seuils_analyses_stations")
    val key = Json.obj("stationId" -> 3, "thresholdCode" -> 7)
    assertEquals(1, (Json.parse(controller.create(key + ("qualityIndicators" -> Json.arr("1340")))) \ "insert").as[Int])
    assertEquals(key + ("qualityIndicators" -> Json.arr("1340")), Json.parse(controller.getAnalysisThresholdStation(key)))
    val update = key + ("qualityIndicators" -> Json.arr("1301", "1302"))
    assertEquals(2, (Json.parse(controller.updateQualityIndicators(update)) \ "update").as[Int])
    assertEquals(Json.arr(update), Json.parse(controller.getAll(Json.obj())))
    assertEquals(1, (Json.parse(controller.delete(key)) \ "delete").as[Int])
    assertEquals(Json.arr(), Json.parse(controller.getAll(Json.obj())))
  }

  @Test def unknownThresholdIs404AndInvalidJson400(): Unit = {
    def error(answer: String) = (Json.parse(answer) \ "error").as[Int]
    val unknown = Json.obj("stationId" -> 3, "thresholdCode" -> 99)
    assertEquals(404, error(controller.getAnalysisThresholdStation(unknown)))
    assertEquals(404, error(controller.updateQualityIndicators(unknown + ("qualityIndicators" -> Json.arr("1301")))))
    // Without thresholdCode and qualityIndicators the body does not read, so nothing is inserted
    // and the answer is 400.
    assertEquals(400, error(controller.create(Json.obj("stationId" -> 3))))
  }
}
