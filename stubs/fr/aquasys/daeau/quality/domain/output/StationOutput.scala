// Stand-in for the maker's library (fr.aquasys.daeau.quality): a station in short, as lists of stations give it.
package fr.aquasys.daeau.quality.domain.output

import fr.aquasys.daeau.piezometry.model.Piezometer
import play.api.libs.json.{Json, OFormat}

case class StationOutput(id: Double, code: String, name: Option[String], townCode: Option[String], x: Option[Double],
                         y: Option[Double], projection: Option[Int])

object StationOutput {
  implicit val stationOutputFormat: OFormat[StationOutput] = Json.format[StationOutput]

  def toStationOutput(piezometer: Piezometer): StationOutput =
    StationOutput(piezometer.id, piezometer.code, piezometer.name, piezometer.townCode, piezometer.x, piezometer.y,
      piezometer.projection)
}
