package domain.filter

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads}

/** Whose stations, in which module (a station type of utilisateurs_stations, e.g. PIEZO). */
case class FilterStationInput(login: String, module: String)

object FilterStationInput {
  implicit val filterStationReads: Reads[FilterStationInput] = (
    (JsPath \ "login").read[String] and
      (JsPath \ "module").read[String])(FilterStationInput.apply _)
}
