package controllers

import javax.inject.{Inject, Singleton}

import domain.filter.FilterStationInput
import fr.aquasys.daeau.quality.itf.UserListDao
import fr.aquasys.rabbitmq.api.LogUtil
import play.api.libs.json.{JsError, JsValue, Json}

@Singleton
class FilterStationController @Inject() (implicit userListDao : UserListDao) {

  /**
   * Get only authorized stations for a given user
   *
   * @param message : json entry composed of login and module (see FilterStationInput)
   * @return allowed stations
   */
  def getFilters(message : JsValue) : String = {
    message.validate[FilterStationInput].fold(
      valid = { filter =>
        // The stations returned for this login and module are sent back as JSON.
        Json.toJson(userListDao.findByLogin(filter.login, filter.module)).toString

      },
      invalid = { errors =>
        // Malformed input is logged and answered with a JSON error 400.
        LogUtil.error("Error validate Json to get station filters:\n" + JsError.toJson(errors).toString())
        Json.obj("error" -> 400).toString }
    )
  }
}
