// Stand-in for the maker's RabbitMQ library (fr.aquasys.rabbitmq.util): injectable logger.
package fr.aquasys.rabbitmq.util

import javax.inject.Singleton

@Singleton
class LogUtil {
  def info(message: String): Unit = fr.aquasys.rabbitmq.api.LogUtil.info(message)

  def error(message: String): Unit = fr.aquasys.rabbitmq.api.LogUtil.error(message)
}
