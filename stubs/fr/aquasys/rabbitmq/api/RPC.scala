// Stand-in for the maker's RabbitMQ library (fr.aquasys.rabbitmq.api): serves an RPC queue.
package fr.aquasys.rabbitmq.api

import com.rabbitmq.client.{AMQP, DefaultConsumer, Envelope}
import play.api.libs.json.{JsValue, Json}

import scala.util.Try

trait RPC {
  /** (queue, exchange, handlers as (handler, routing key, class of the reader of its body)) */
  def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])])

  /**
   * Declares the queue, binds one routing key per handler on the direct exchange, and answers each
   * message with what the handler of its routing key returns, sent to reply_to with the same
   * correlation_id.
   */
  def startRPC(): Unit = {
    val (queue, exchange, handlers) = initRPC()
    val byKey = handlers.map(h => h._2 -> h._1).toMap
    val channel = RoutingStore.connection.createChannel()
    channel.exchangeDeclare(exchange, "direct", true)
    channel.queueDeclare(queue, true, false, false, null)
    byKey.keys.foreach(key => channel.queueBind(queue, exchange, key))
    channel.basicConsume(queue, false, new DefaultConsumer(channel) {
      override def handleDelivery(tag: String, envelope: Envelope, properties: AMQP.BasicProperties, body: Array[Byte]): Unit = {
        val answer = Try(byKey(envelope.getRoutingKey)(Json.parse(new String(body, "UTF-8")))).recover {
          case e: Exception =>
            LogUtil.error(s"Error on ${envelope.getRoutingKey} : $e")
            Json.obj("error" -> 500).toString
        }.get
        if (properties.getReplyTo != null) {
          val replyProps = new AMQP.BasicProperties.Builder().correlationId(properties.getCorrelationId).build()
          channel.basicPublish("", properties.getReplyTo, replyProps, answer.getBytes("UTF-8"))
        }
        channel.basicAck(envelope.getDeliveryTag, false)
      }
    })
    LogUtil.info(s"RPC queue $queue serves ${byKey.size} routing keys")
  }
}
