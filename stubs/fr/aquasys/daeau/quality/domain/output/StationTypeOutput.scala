// Stand-in for the maker's library (fr.aquasys.daeau.quality): a station type as it is sent out.
package fr.aquasys.daeau.quality.domain.output

import play.api.libs.json.{Json, OWrites}

/** id is the type number used in lien_stations, code the one used in utilisateurs_stations. */
case class StationTypeOutput(id: Int, code: String, name: String)

object StationTypeOutput {
  val stationTypeOutputWrites: OWrites[StationTypeOutput] = Json.writes[StationTypeOutput]
}
