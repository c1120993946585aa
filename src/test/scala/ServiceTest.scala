/*
 * Drives the running service over RabbitMQ RPC. A private reply queue collects answers tagged with
 * their correlation id, and call publishes a request to the RPC exchange, then blocks for the next
 * reply. The test calls Main.start before making any calls. It seeds one station link, clears
 * campaigns, checks two station reads, then creates a campaign and reads it back.
 */
import java.util.UUID
import java.util.concurrent.{ArrayBlockingQueue, TimeUnit}

import com.rabbitmq.client.{AMQP, DefaultConsumer, Envelope}
import fr.aquasys.rabbitmq.api.RoutingStore
import fr.aquasys.rabbitmq.api.constant.{CampaignRouting, StationRouting}
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.{JsValue, Json}

/** The service started as Main starts it, called over RabbitMQ as a caller would. */
class ServiceTest {
  private val channel = RoutingStore.connection.createChannel()
  /**
   * queueDeclare with no arguments creates a server-named, exclusive queue that receives the
   * replies.
   */
  private val replyQueue = channel.queueDeclare().getQueue
  private val answers = new ArrayBlockingQueue[(String, String)](10)
  // Messages are auto-acknowledged. offer drops a reply when ten are already waiting, instead of
  // blocking the consumer thread.
  channel.basicConsume(replyQueue, true, new DefaultConsumer(channel) {
    override def handleDelivery(tag: String, envelope: Envelope, properties: AMQP.BasicProperties, body: Array[Byte]): Unit =
      answers.offer((properties.getCorrelationId, new String(body, "UTF-8")))
  })

  private def call(routingKey: String, body: JsValue): JsValue = {
    val correlationId = UUID.randomUUID().toString
    val properties = new AMQP.BasicProperties.Builder().replyTo(replyQueue).correlationId(correlationId).build()
    channel.basicPublish(RoutingStore.RPC_EXCHANGE, routingKey, properties, body.toString.getBytes("UTF-8"))
    // poll gives null after 10 seconds with no reply, and the tuple pattern then throws, which
    // fails the test. Calls are assumed to be answered in order, because the first reply taken
    // must carry this call's id.
    val (answerId, answer) = answers.poll(10, TimeUnit.SECONDS)
    assertEquals(correlationId, answerId)
    Json.parse(answer)
  }

  @Test def stationAndCampaignQueuesAnswerTheirCallers(): Unit = {
    Main.start()
    TestSupport.sql("DELETE FROM lien_stations", "INSERT INTO lien_stations VALUES ('BSS9', 1, 'Q9', 2)",
      "DELETE FROM campagnes_stations", "DELETE FROM campagnes")
    assertEquals("Q9", (call(StationRouting.STATION_LINK_READ, Json.obj("code" -> "BSS9", "stationType" -> 1)) \ 0 \ "stationLinkedCode").as[String])
    // The station types must come back in this fixed order.
    assertEquals(Seq("PIEZO", "QUALITO", "HYDRO", "PLUVIO"), (call(StationRouting.STATION_TYPES_ALL_READ, Json.obj()) \\ "code").map(_.as[String]))
    // The answer is ignored; the read below checks that the campaign was created.
    call(CampaignRouting.CAMPAIGN_CREATE, Json.obj("campaign" -> Json.obj("name" -> "Spring"), "stationType" -> "piezometry", "user" -> "admin"))
    assertEquals("Spring", (call(CampaignRouting.CAMPAIGN_ALL_READ, Json.obj("stationType" -> "piezometry", "user" -> "admin")) \ 0 \ "name").as[String])
  }
}
