/*
 * Tests EventController's event storage and its hand-off to the mail and publishing services.
 * Before each test the events table holds event 4 of qualitometer 1 and event 9 of qualitometer 2.
 * published binds a temporary queue to the topic exchange, runs an action and polls for the
 * message the action sends.
 */
import com.rabbitmq.client.GetResponse
import controllers.event.EventController
import fr.aquasys.rabbitmq.api.RoutingStore
import fr.aquasys.rabbitmq.api.constant.{MailRouting, SocialNetworkRouting}
import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json.{JsValue, Json}

class EventTest {
  private val controller = TestSupport.get[EventController]

  @Before def clean(): Unit = TestSupport.sql("DELETE FROM evenements_qualito",
    "INSERT INTO evenements_qualito (codequalitometre, numero, commentaires) VALUES (1, 4, 'old'), (2, 9, 'other')")

  private def add(comment: String): JsValue =
    Json.parse(controller.addEvent(Json.obj("qualitometer" -> 1, "date" -> 1500000000000L, "eventType" -> "G", "comment" -> comment)))

  /** Runs the action and answers the message it published on the topic exchange under the key (10 s at most). */
  private def published(key: String)(action: => Unit): JsValue = {
    // A fresh channel for each call; finally closes it whether the poll succeeds or the assertion
    // throws.
    val channel = RoutingStore.connection.createChannel()
    try {
      // A redeclaration with the same type and durability as an existing exchange is accepted, so
      // this works whether or not the service declared it first.
      channel.exchangeDeclare(RoutingStore.TOPIC_EXCHANGE, "topic", true)
      // The server-named queue is bound before the action runs, because a topic exchange drops
      // messages that no bound queue matches.
      val queue = channel.queueDeclare().getQueue
      channel.queueBind(queue, RoutingStore.TOPIC_EXCHANGE, key)
      action
      val end = System.currentTimeMillis + 10000
      var response: GetResponse = null
      // basicGet with auto-ack never waits, so it is retried every 100 ms until a message arrives
      // or 10 seconds pass; a null response then fails the assertion.
      while (response == null && System.currentTimeMillis < end) {
        response = channel.basicGet(queue, true)
        if (response == null) Thread.sleep(100)
      }
      assertNotNull("nothing published on " + key, response)
      Json.parse(new String(response.getBody, "UTF-8"))
    } finally channel.close()
  }

  @Test def eventsAreNumberedPerQualitometerReadUpdatedAndDeleted(): Unit = {
    // Numbering is per qualitometer: qualitometer 1's highest number is 4, so the new events get 5
    // and 6 even though qualitometer 2 already has 9.
    assertEquals(5, (add("first") \ "number").as[Int])
    assertEquals(6, (add("second") \ "number").as[Int])
    val events = Json.parse(controller.getEvents(Json.obj("id" -> 1))).as[Seq[JsValue]]
    assertEquals(Seq("old", "first", "second"), events.map(e => (e \ "comment").as[String]))
    // Four rows in all: the two fixed rows plus the two just added.
    assertEquals(4, Json.parse(controller.getAllEvents(Json.obj())).as[Seq[JsValue]].size)
    val second = Json.parse(controller.getEvent(Json.obj("id" -> 1, "number" -> 6)))
    assertEquals(1500000000000L, (second \ "date").as[Long])
    val changed = Json.obj("qualitometer" -> 1, "number" -> 6, "eventType" -> "P", "comment" -> "changed")
    assertEquals(1, (Json.parse(controller.updateEvent(changed)) \ "update").as[Int])
    assertEquals(changed, Json.parse(controller.getEvent(Json.obj("id" -> 1, "number" -> 6))))
    assertEquals(1, (Json.parse(controller.deleteEvent(changed)) \ "delete").as[Int])
    assertEquals(2, Json.parse(controller.getEvents(Json.obj("id" -> 1))).as[Seq[JsValue]].size)
  }

  @Test def eventIsHandedToTheMailAndPublishingServices(): Unit = {
    add("broken pump")
    // Event 5 is the number the add just assigned to "broken pump".
    val mail = published(MailRouting.MAIL_SEND) {
      controller.sendByMail(Json.obj("eventId" -> 5, "stationId" -> 1, "email" -> "a@b.fr"))
    }
    assertEquals("a@b.fr", (mail \ "to").as[String])
    assertTrue((mail \ "message").as[String].contains("broken pump"))
    val publication = published(SocialNetworkRouting.FACEBOOK_PUBLISH) {
      controller.publishEvent(Json.obj("user" -> "admin", "stationId" -> 1, "eventId" -> 5))
    }
    assertEquals("admin", (publication \ "user").as[String])
    assertEquals("broken pump", (publication \ "event" \ "comment").as[String])
  }

  @Test def unknownEventIs404AndInvalidJson400(): Unit = {
    def error(answer: String) = (Json.parse(answer) \ "error").as[Int]
    assertEquals(404, error(controller.getEvent(Json.obj("id" -> 1, "number" -> 99))))
    assertEquals(404, error(controller.sendByMail(Json.obj("eventId" -> 99, "stationId" -> 1, "email" -> "a@b.fr"))))
    assertEquals(404, error(controller.publishEvent(Json.obj("user" -> "admin", "stationId" -> 1, "eventId" -> 99))))
    assertEquals(400, error(controller.addEvent(Json.obj("comment" -> "no qualitometer"))))
    assertEquals(400, error(controller.getEvents(Json.obj("id" -> "x"))))
    assertEquals(400, error(controller.updateEvent(Json.obj("qualitometer" -> 1))))
  }
}
