// Stand-in for the maker's RabbitMQ library (fr.aquasys.rabbitmq.api): routing keys of the statistics service.
package fr.aquasys.rabbitmq.api.constant

object ApplicationStatisticRouting {
  val STATISTIC_STATION_CREATE = "STATISTIC_STATION_CREATE"
}
