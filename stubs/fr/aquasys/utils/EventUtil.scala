// Stand-in for the maker's library (fr.aquasys.utils): JSON readers of event requests.
package fr.aquasys.utils

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads}

object EventUtil {
  /** (event number, station id, e-mail address to send the event to). */
  val eventIdAndStationIdAndEmailRead: Reads[(Int, Double, String)] =
    ((JsPath \ "eventId").read[Int] and
      (JsPath \ "stationId").read[Double] and
      (JsPath \ "email").read[String]).tupled
}
