// Stand-in for the maker's RabbitMQ library (fr.aquasys.rabbitmq.api): publishes on the topic exchange.
package fr.aquasys.rabbitmq.api

import play.api.libs.json.JsValue

trait Producer {
  def sendTopic(routingKey: String, message: JsValue): Unit = {
    val channel = RoutingStore.connection.createChannel()
    try {
      channel.exchangeDeclare(RoutingStore.TOPIC_EXCHANGE, "topic", true)
      channel.basicPublish(RoutingStore.TOPIC_EXCHANGE, routingKey, null, message.toString.getBytes("UTF-8"))
    } finally channel.close()
  }
}
