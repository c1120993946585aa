// Stand-in for the maker's RabbitMQ library (fr.aquasys.rabbitmq.api): static logger.
package fr.aquasys.rabbitmq.api

import org.slf4j.LoggerFactory

object LogUtil {
  private val logger = LoggerFactory.getLogger("station")

  def info(message: String): Unit = logger.info(message)

  def error(message: String): Unit = logger.error(message)
}
