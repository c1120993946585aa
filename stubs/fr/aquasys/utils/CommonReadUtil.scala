// Stand-in for the maker's library (fr.aquasys.utils): common JSON readers and the rights check.
package fr.aquasys.utils

import fr.aquasys.constants.StationTypeConstants
import play.api.libs.json.{JsPath, Reads}

object CommonReadUtil {
  val userReads: Reads[String] = (JsPath \ "user").read[String]
  val idReadsDouble: Reads[Double] = (JsPath \ "id").read[Double]

  /**
   * Reads what UserDao.getAvailableStation gave for the user: ALL when it holds ALL, FORBIDEN when
   * it holds nothing, else the allowed ids joined by commas.
   */
  def getAllowedPiezometers(allowStations: Seq[String], user: String): String =
    if (allowStations.contains(StationTypeConstants.ALL)) StationTypeConstants.ALL
    else if (allowStations.isEmpty) StationTypeConstants.FORBIDEN
    else allowStations.mkString(",")
}
