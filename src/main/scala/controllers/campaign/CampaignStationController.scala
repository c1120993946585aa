/*
 * Answers campaign-station messages: it lists the station links of all campaigns of a station type
 * or of one campaign, adds a link and removes one by its own id. Invalid messages are logged and
 * answered {"error":400}. No method here has a 404 path, so a lookup that matches nothing answers
 * whatever empty result the DAO gives.
 */
package controllers.campaign

import javax.inject.Inject

import dao.campaign.itf.CampaignStationDao
import fr.aquasys.daeau.campaign.domain.input.CampaignInput._
import fr.aquasys.daeau.campaign.domain.input.CampaignStationInput
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsError, JsValue, Json}

/**
 * Stations of the campaigns of a station type.
 */
class CampaignStationController @Inject()(campaignStationDao: CampaignStationDao, logUtil: LogUtil) {

  private def invalid(action: String, error: JsError): String = {
    logUtil.error(s"Error validate Json to $action : \n" + JsError.toJson(error).toString())
    Json.obj("error" -> 400).toString()
  }

  def getAll(message: JsValue): String = message.validate(stationTypeAndUserRead).fold(
    error => invalid("get campaign stations", JsError(error)),
    { case (stationType, _) => Json.toJson(campaignStationDao.getAll(stationType)).toString() })

  /** The stations of the campaign of the message's id. */
  def get(message: JsValue): String = message.validate(stationTypeAndIdAndUserRead).fold(
    error => invalid("get stations of campaign", JsError(error)),
    { case (stationType, campaignId, _) => Json.toJson(campaignStationDao.get(stationType, campaignId)).toString() })

  /**
   * Reports one insert and the link id returned by the DAO.
   */
  def insert(message: JsValue): String = message.validate(CampaignStationInput.insertRead).fold(
    error => invalid("add station to campaign", JsError(error)),
    campaignStation => {
      val id = campaignStationDao.insert(campaignStation)
      Json.obj("update" -> 0, "insert" -> 1, "delete" -> 0, "id" -> id).toString()
    })

  /**
   * The id is that of the link row itself, not of a campaign or a station.
   */
  def delete(message: JsValue): String = message.validate(idRead).fold(
    error => invalid("delete campaign station", JsError(error)),
    id => Json.obj("update" -> 0, "insert" -> 0, "delete" -> campaignStationDao.delete(id)).toString())
}
