// Stand-in for the maker's RabbitMQ library (fr.aquasys.rabbitmq.util): the JSON error answer.
package fr.aquasys.rabbitmq.util

import play.api.libs.json.Json

object ErrorUtil {
  /** Logs the message and answers it as {"error": message}. */
  def getJsonError(logUtil: LogUtil, message: String): String = {
    logUtil.error(message)
    Json.obj("error" -> message).toString
  }
}
