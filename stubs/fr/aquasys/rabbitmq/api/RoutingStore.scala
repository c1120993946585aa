// Stand-in for the maker's RabbitMQ library (fr.aquasys.rabbitmq.api): exchange names and the broker connection.
package fr.aquasys.rabbitmq.api

import com.rabbitmq.client.{Connection, ConnectionFactory}

object RoutingStore {
  val RPC_EXCHANGE = "rpc_exchange"
  val TOPIC_EXCHANGE = "topic_exchange"

  /** One connection for the process, to the broker named by RABBITMQ_HOST / RABBITMQ_PORT. */
  lazy val connection: Connection = {
    val factory = new ConnectionFactory()
    factory.setHost(sys.env.getOrElse("RABBITMQ_HOST", "localhost"))
    factory.setPort(sys.env.getOrElse("RABBITMQ_PORT", "5672").toInt)
    factory.setUsername(sys.env.getOrElse("RABBITMQ_USER", "guest"))
    factory.setPassword(sys.env.getOrElse("RABBITMQ_PASSWORD", "guest"))
    factory.newConnection()
  }
}
