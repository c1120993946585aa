package controllers

import javax.inject.Inject

import dao.campaign.itf.CampaignParameterDao
import fr.aquasys.rabbitmq.util.LogUtil
import model.CampaignParameter._
import model.input.CampaignParameterInput
import play.api.libs.json.{JsError, JsValue, Json}

/**
  * Controller for campaign parameter microservice
  */
class CampaignParameterController @Inject() (private[this] val campaignParameterDao: CampaignParameterDao,
                                             private[this] val logUtil: LogUtil) {

  /**
    * Get parameters associated to the campaign in the message
    * @param message json that must be validate to campaignId
    * @return parameters associated to a campaign
    */
  def getCampaignParameters(message: JsValue): String = {
    message.validate[Double](idReads).fold(
      error => {
        logUtil.error("Error validate Json to get campaign : \n" + JsError.toJson(error).toString())
        // Invalid input never throws; the caller always gets a JSON string, here holding error
        // 400.
        Json.obj("error" -> 400).toString()
      },
      idCampaign => {
        Json.toJson(campaignParameterDao.getCampaignParameters(idCampaign)).toString()
      }
    )
  }

  /**
    * Get parameter associated to a campaign
    * @param message json that must be validate to campaignId and parameterCode
    * @return parameter associated to a campaign
    */
  def getCampaignParameter(message: JsValue): String = {
    message.validate[(Double, String)](idsReads).fold(
      error => {
        logUtil.error("Error validate Json to get campaign : \n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      ids => {
        // The tuple order follows idsReads: campaign id first, parameter code second.
        val (idCampaign, parameterCode) = ids
        Json.toJson(campaignParameterDao.getCampaignParameter(idCampaign, parameterCode)).toString()
      }
    )
  }

  /**
    * Create a campaign parameter in database
    * @param message contain campaign parameter and parameter code
    * @return success of creation
    */
  def createCampaignParameter(message: JsValue): String = {
    message.validate[(Int, String, CampaignParameterInput)](campaignParameterInputRead).fold(
      error => {
        logUtil.error("Error validate Json to create campaign parameter : \n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      params => {
        // The id is read as an Int for writes but widened to Double here, because the DAO lookups
        // are keyed by a Double campaign id, as in the get and delete handlers.
        val idCampaignP: Double = params._1
        val idParameterP = params._2
        // Creation goes ahead only when no parameter exists yet for this campaign and code; an
        // existing one is answered with error 401 and nothing is inserted.
        campaignParameterDao.getCampaignParameter(idCampaignP, idParameterP) match {
          case Some(_) => logUtil.error("Unauthorized to create campaign parameter found with idcampaign : " +
            idCampaignP + " and idparameter : " + idParameterP)
            Json.obj("error" -> 401).toString()
          case None =>
            val campaignParameterP = params._3
            val campaignParameter = toCampaignParameter(idCampaignP, idParameterP, campaignParameterP)
            val result = campaignParameterDao.create(campaignParameter)
            logUtil.info("Update campaign parameter : " + Json.toJson(result).toString())
            // Every write answers with the same update/insert/delete shape so callers can read one
            // format; only the key matching the operation carries the DAO result.
            Json.obj("update" -> 0, "insert" -> result, "delete" -> 0).toString()
          }
      }
    )
  }

  /**
    * Update a campaign parameter
    * @param message contain campaign parameter and parameter code
    * @return success of update
    */
  def updateCampaignParameter(message : JsValue) : String = {
    message.validate[(Int, String, CampaignParameterInput)](campaignParameterInputRead).fold(
      error => {
        logUtil.error("Error validate Json to update campaign parameter : \n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      params => {
        val idCampaignP: Double = params._1
        val parameterCodeP = params._2
        // Update is the mirror of create: it runs only when the parameter already exists,
        // otherwise it answers with error 404.
        campaignParameterDao.getCampaignParameter(idCampaignP, parameterCodeP) match {
          case None => logUtil.error("Campaign parameter not found with idcampaign : " + idCampaignP +
            " et idparameter : " + parameterCodeP)
            Json.obj("error" -> 404).toString()
          case Some(_) =>
            val campaignParameterP = params._3
            val campaignParameter = toCampaignParameter(idCampaignP, parameterCodeP, campaignParameterP)
            val result = campaignParameterDao.update(campaignParameter)
            logUtil.info("Update campaign parameter : " + Json.toJson(result).toString())
            Json.obj("update" -> result, "insert" -> 0, "delete" -> 0).toString()
        }
      }
    )
  }

  /**
    * Delete a campaign parameter
    * @param message contain idCampaign and code of the parameter
    * @return success of deletion
    */
  def deleteCampaignParameter(message : JsValue) : String = {
    message.validate[(Double, String)](idsReads).fold(
      error => {
        logUtil.error("Error validate Json to get campaign parameter : \n" +
          JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      idParam => {
        // Unlike update, delete does no existence check, so the DAO result is passed back as it
        // is.
        val result = campaignParameterDao.delete(idParam._1, idParam._2)
        Json.obj("update" -> 0, "insert" -> 0, "delete" -> result).toString()
      }
    )
  }

  /**
    * Delete all parameters from campaign parameter
    * @param message contain idCampaign
    * @return success of deletion
    */
  def deleteAllCampaignParameter(message : JsValue) : String = {
    message.validate[Double](idReads).fold(
      error => {
        logUtil.error("Error validate Json to get campaign parameter : \n" +
          JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      idParam => {
        // Removes every parameter of the campaign in one call, using only the campaign id.
        val result = campaignParameterDao.deleteAll(idParam)
        Json.obj("update" -> 0, "insert" -> 0, "delete" -> result).toString()
      }
    )
  }
}
