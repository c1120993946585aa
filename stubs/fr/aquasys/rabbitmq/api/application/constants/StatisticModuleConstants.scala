// Stand-in for the maker's RabbitMQ library (fr.aquasys.rabbitmq.api): statistic modules.
package fr.aquasys.rabbitmq.api.application.constants

object StatisticModuleConstants {
  val PIEZOMETRY = "PIEZOMETRY"
}
