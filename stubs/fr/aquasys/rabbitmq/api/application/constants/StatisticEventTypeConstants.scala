// Stand-in for the maker's RabbitMQ library (fr.aquasys.rabbitmq.api): statistic event types.
package fr.aquasys.rabbitmq.api.application.constants

object StatisticEventTypeConstants {
  val CONSULTATION = "CONSULTATION"
}
