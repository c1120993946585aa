/*
 * Tests the station link controller. A link added from one station is read back from that station,
 * and from the linked station with the roles swapped, until the link is deleted. Malformed JSON
 * gives an error body instead of an exception.
 */
import controllers.StationLinkController
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.Json

class StationLinkTest {
  private val controller = TestSupport.get[StationLinkController]

  @Test def linkIsReadFromBothStationsUntilDeleted(): Unit = {
    TestSupport.sql("DELETE FROM lien_stations")
    val link = Json.obj("code" -> "P1", "stationType" -> 1, "stationLinkedCode" -> "Q1", "stationLinkedType" -> 2)
    assertEquals(1, (Json.parse(controller.addStationLink(link)) \ "insert").as[Int])
    assertEquals(Json.arr(link), Json.parse(controller.getStationLink(Json.obj("code" -> "P1", "stationType" -> 1))))
    // Reading from Q1 with type 2 finds the same row mirrored, with P1 as the linked code.
    assertEquals("P1", (Json.parse(controller.getStationLink(Json.obj("code" -> "Q1", "stationType" -> 2))) \ 0 \ "stationLinkedCode").as[String])
    assertEquals(1, (Json.parse(controller.deleteStationLink(link)) \ "delete").as[Int])
    // After the delete, the mirrored read is empty as well.
    assertEquals(Json.arr(), Json.parse(controller.getStationLink(Json.obj("code" -> "Q1", "stationType" -> 2))))
  }

  @Test def invalidJsonGivesTheErrorBody(): Unit = {
    assertTrue((Json.parse(controller.addStationLink(Json.obj("code" -> "P1"))) \ "error").isDefined)
    assertTrue((Json.parse(controller.getStationLink(Json.obj("stationType" -> "x"))) \ "error").isDefined)
  }
}
