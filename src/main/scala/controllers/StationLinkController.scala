package controllers

import com.google.inject.Inject
import dao.StationLinkDao
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import model.StationLink
import play.api.libs.json.{JsValue, Json}

/**
 * Produce responses for station link requests
 * @param stationLinkDao the DAO that requests the database
 * @param logUtil to log messages
 */
class StationLinkController @Inject() (implicit stationLinkDao: StationLinkDao, logUtil: LogUtil) {
  /**
   * Get the station links of a parent station
   * @param message a couple (station code, station type)
   * @return a list of station links
   */
  def getStationLink(message: JsValue): String = {
    // Invalid input yields the shared JSON error body instead of throwing; a valid couple reaches
    // the DAO as (code, type).
    message.validate(StationLink.stationLinkReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't read id and stationType from path."),
      read => Json.toJson(stationLinkDao.get(read._1, read._2)).toString)
  }

  /**
   * Create a station link in the database
   * @param message the station link to create
   * @return the number of inserted station links
   */
  def addStationLink(message: JsValue): String = {
    // The reply always carries update, insert and delete counts so callers read one shape; only
    // insert reflects this call.
    message.validate[StationLink].fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate station link from json input."),
      stationLink => Json.obj(
        "update" -> 0,
        "insert" -> stationLinkDao.add(stationLink),
        "delete" -> 0).toString
    )
  }

  /**
   * Delete a station link in the database
   * @param message the station link to delete
   * @return the number of deleted station links
   */
  def deleteStationLink(message: JsValue): String = {
    // Same three-count shape as insertion, with only delete filled from the DAO result.
    message.validate[StationLink].fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate station link from json input."),
      stationLink => Json.obj(
        "update" -> 0,
        "insert" -> 0,
        "delete" -> stationLinkDao.delete(stationLink)).toString)
  }

}
