// Stand-in for the maker's RabbitMQ library (fr.aquasys.rabbitmq.api): listens on a topic.
package fr.aquasys.rabbitmq.api

import com.rabbitmq.client.{AMQP, DefaultConsumer, Envelope}
import play.api.libs.json.Json

import scala.util.{Failure, Try}

trait Topic {
  /** (routing key, handler of (routing key, body)) */
  def initTopic(): (String, (String, play.api.libs.json.JsValue) => Unit)

  /** Consumes the routing key on the topic exchange through a queue of its own. */
  def startTopic(): Unit = {
    val (routingKey, handler) = initTopic()
    val channel = RoutingStore.connection.createChannel()
    channel.exchangeDeclare(RoutingStore.TOPIC_EXCHANGE, "topic", true)
    val queue = channel.queueDeclare(routingKey, true, false, false, null).getQueue
    channel.queueBind(queue, RoutingStore.TOPIC_EXCHANGE, routingKey)
    channel.basicConsume(queue, true, new DefaultConsumer(channel) {
      override def handleDelivery(tag: String, envelope: Envelope, properties: AMQP.BasicProperties, body: Array[Byte]): Unit =
        Try(handler(envelope.getRoutingKey, Json.parse(new String(body, "UTF-8")))) match {
          case Failure(e) => LogUtil.error(s"Error on topic ${envelope.getRoutingKey} : $e")
          case _ =>
        }
    })
    LogUtil.info(s"Topic $routingKey listened")
  }
}
