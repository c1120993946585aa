// Stand-in for the maker's library (fr.aquasys.daeau.quality): a station found by its water mass.
package fr.aquasys.daeau.quality.domain.output

import fr.aquasys.daeau.piezometry.model.piezometerLinks.WatermassLinkPiezometer
import play.api.libs.json.{Json, OFormat}

case class StationWatermassOutput(id: Double, watermassCode: String)

object StationWatermassOutput {
  implicit val stationWatermassOutputFormat: OFormat[StationWatermassOutput] = Json.format[StationWatermassOutput]

  def toStationOutput(link: WatermassLinkPiezometer): StationWatermassOutput =
    StationWatermassOutput(link.idPiezo, link.watermassCode)
}
