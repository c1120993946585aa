/*
 * Handles campaign messages scoped by station type. Each method validates the message with a reads
 * from CampaignInput and, on failure, logs it and replies {"error":400}. Otherwise it calls
 * CampaignDao and returns JSON text. Reads that carry a user keep it only for insert and update,
 * where it is passed to the DAO as the author of the change; the read methods discard it. Write
 * replies always report update, insert and delete counts together.
 */
package controllers.campaign

import javax.inject.Inject

import dao.campaign.itf.CampaignDao
import fr.aquasys.daeau.campaign.domain.input.CampaignInput._
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsError, JsValue, Json}

/**
 * Campaigns of a station type; writes are stamped with the user of the message.
 */
class CampaignController @Inject()(campaignDao: CampaignDao, logUtil: LogUtil) {

  private def invalid(action: String, error: JsError): String = {
    logUtil.error(s"Error validate Json to $action : \n" + JsError.toJson(error).toString())
    Json.obj("error" -> 400).toString()
  }

  def getAll(message: JsValue): String = message.validate(stationTypeAndUserRead).fold(
    error => invalid("get campaigns", JsError(error)),
    { case (stationType, _) => Json.toJson(campaignDao.getAll(stationType)).toString() })

  def get(message: JsValue): String = message.validate(idAndUserRead).fold(
    error => invalid("get campaign", JsError(error)),
    { case (id, _) =>
      campaignDao.get(id) match {
        case Some(campaign) => Json.toJson(campaign).toString()
        case None =>
          logUtil.error("Campaign not found with id : " + id)
          Json.obj("error" -> 404).toString()
      }
    })

  def getByStation(message: JsValue): String = message.validate(stationTypeAndIdAndUserRead).fold(
    error => invalid("get campaigns of station", JsError(error)),
    { case (stationType, stationId, _) => Json.toJson(campaignDao.getByStation(stationType, stationId)).toString() })

  /**
   * Always reports one insert; the id is the one the DAO hands back for the new campaign.
   */
  def insert(message: JsValue): String = message.validate(campaignAndStationTypeAndUserRead).fold(
    error => invalid("create campaign", JsError(error)),
    { case (campaign, stationType, user) =>
      val id = campaignDao.insert(campaign, stationType, user)
      logUtil.info("Campaign created with id : " + id)
      Json.obj("update" -> 0, "insert" -> 1, "delete" -> 0, "id" -> id).toString()
    })

  /**
   * Checks existence first so that an unknown id answers 404 instead of an update count of 0; the
   * check and the update are two separate DAO calls.
   */
  def update(message: JsValue): String = message.validate(campaignAndIdAndUserRead).fold(
    error => invalid("update campaign", JsError(error)),
    { case (campaign, id, user) =>
      campaignDao.get(id) match {
        case Some(_) => Json.obj("update" -> campaignDao.update(campaign, id, user), "insert" -> 0, "delete" -> 0).toString()
        case None =>
          logUtil.error("Campaign not found with id : " + id)
          Json.obj("error" -> 404).toString()
      }
    })

  /**
   * There is no existence check, so an unknown id answers a delete count as the DAO reports it
   * rather than 404.
   */
  def delete(message: JsValue): String = message.validate(idRead).fold(
    error => invalid("delete campaign", JsError(error)),
    id => Json.obj("update" -> 0, "insert" -> 0, "delete" -> campaignDao.delete(id)).toString())

  /**
   * Progress of every campaign of the station type; the user in the message is ignored.
   */
  def getCampaignsProgress(message: JsValue): String = message.validate(stationTypeAndUserRead).fold(
    error => invalid("get campaigns progress", JsError(error)),
    { case (stationType, _) => Json.toJson(campaignDao.getProgress(stationType)).toString() })

  /**
   * This reads carries no user; a campaign that is missing, or is not of the given station type,
   * yields None and answers 404.
   */
  def getCampaignProgress(message: JsValue): String = message.validate(stationTypeAndIdRead).fold(
    error => invalid("get campaign progress", JsError(error)),
    { case (stationType, id) =>
      campaignDao.getProgress(stationType, id) match {
        case Some(progress) => Json.toJson(progress).toString()
        case None =>
          logUtil.error("Campaign not found with id : " + id + " and station type : " + stationType)
          Json.obj("error" -> 404).toString()
      }
    })
}
