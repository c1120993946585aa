package model.input

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads}

/** A user's request about a stored qualitometer event. */
case class EventInput(user: String, stationId: Double, eventId: Int)

object EventInput {
  val userRead: Reads[EventInput] = ((JsPath \ "user").read[String] and
    (JsPath \ "stationId").read[Double] and
    (JsPath \ "eventId").read[Int]) (EventInput.apply _)
}
