// Stand-in for the maker's RabbitMQ library (fr.aquasys.rabbitmq.api): the statistic message.
package fr.aquasys.rabbitmq.api.application.utils

import org.joda.time.DateTime
import play.api.libs.json.{JsValue, Json}

object StatisticUtils {
  def createStatistics(user: String, eventType: String, module: String, value: String): JsValue =
    Json.obj("user" -> user, "eventType" -> eventType, "module" -> module, "value" -> value,
      "statisticDate" -> new DateTime().getMillis)
}
