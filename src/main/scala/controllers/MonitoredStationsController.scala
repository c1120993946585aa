/*
 * Answers a JSON request for monitored stations with a JSON string. The payload is read as a user
 * login and the user is looked up; admins get every monitored station, while other users get only
 * the stations tied to their login. Failures come back as a small JSON object holding a 400 or 404
 * code rather than a station list.
 */
package controllers

import javax.inject.{Inject, Singleton}

import dao.StationEventDao
import model.StationEvent.stationWrites
import play.api.libs.json._
import fr.aquasys.rabbitmq.util.LogUtil
import fr.aquasys.daeau.quality.itf.UserDao
import fr.aquasys.utils.CommonReadUtil.userReads

@Singleton
class MonitoredStationsController @Inject()(implicit stationEventDao: StationEventDao,
                                            userDao: UserDao,
                                            logUtil: LogUtil) {
  def getMonitoredStations(message: JsValue): String = {
    // The payload must parse as a user login; anything else gets a 400 error body.
    message.validate(userReads).fold(
      valid = { userLogin =>
        val user = userDao.getUser(userLogin)
        // A failed user lookup answers 404 instead of an empty station list.
        if (user.error.isDefined) {
          logUtil.error("Error getting user : " + user.error.get)
          Json.obj("error" -> 404).toString
        } else if (user.isAdmin.isDefined && user.isAdmin.get == "1") {
          Json.toJson(stationEventDao.getAllMonitored).toString()
        } else {
          Json.toJson(stationEventDao.getMonitoredByUser(userLogin)).toString()
        }
      },
      invalid = { error =>
        // The validation errors are logged as JSON so the caller's reply stays a bare error code.
        logUtil.error("Error validate Json to get station filters:\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString
      }
    )
  }
}
