// Stand-in for the maker's library (fr.aquasys.utils): the station types known to the services.
package fr.aquasys.utils

import fr.aquasys.constants.StationTypeConstants
import fr.aquasys.daeau.quality.domain.output.StationTypeOutput

object StationTypeUtil {
  /** Every station type, by its number in lien_stations (1 to 4). */
  def getParams: Seq[StationTypeOutput] = Seq(
    StationTypeOutput(1, StationTypeConstants.TYPE_STATION_PIEZO, "piezometry"),
    StationTypeOutput(2, "QUALITO", "quality"),
    StationTypeOutput(3, "HYDRO", "hydrometry"),
    StationTypeOutput(4, "PLUVIO", "pluviometry"))
}
