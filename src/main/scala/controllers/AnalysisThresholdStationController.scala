/*
 * Turns JSON request messages about station analysis thresholds into JSON reply strings. Each
 * public method validates the message with a Reads and, when validation fails, logs the errors and
 * answers {"error":400}. Otherwise it calls the injected AnalysisThresholdStationDao and
 * serialises the result. Lookups that find nothing log and answer {"error":404}. Writes answer the
 * DAO's Int under "insert", "update" or "delete".
 */
package controllers

import javax.inject.Inject

import dao.analysisThreshold.itf.AnalysisThresholdStationDao
import fr.aquasys.rabbitmq.util.LogUtil
import model.AnalysisThresholdStation
import model.input.QualityIndicatorInput
import play.api.libs.json.{JsError, JsValue, Json}

/**
 * Produce responses for the analysis thresholds of stations and their quality indicators.
 */
class AnalysisThresholdStationController @Inject()(implicit analysisThresholdStationDao: AnalysisThresholdStationDao,
                                                   logUtil: LogUtil) {

  private def badRequest(action: String, e: JsError): String = {
    logUtil.error("Error validate Json to " + action + " :\n" + JsError.toJson(e).toString())
    Json.obj("error" -> 400).toString()
  }

  private def notFound(stationId: Double, thresholdCode: Int): String = {
    logUtil.error("Analysis threshold " + thresholdCode + " of station " + stationId + " not found")
    Json.obj("error" -> 404).toString()
  }

  /** The message is ignored; every station's analysis thresholds are returned. */
  def getAll(message: JsValue): String = Json.toJson(analysisThresholdStationDao.getAll()).toString

  /**
   * The reads yields a (station id, threshold code) pair, which selects exactly one threshold,
   * returned as the DAO builds it.
   */
  def getAnalysisThresholdStation(message: JsValue): String = {
    message.validate(AnalysisThresholdStation.analysisThresholdStationReads).fold(
      errors => badRequest("get analysis threshold", JsError(errors)),
      { case (stationId, thresholdCode) =>
        analysisThresholdStationDao.get(stationId, thresholdCode) match {
          case Some(threshold) => Json.toJson(threshold).toString
          case None => notFound(stationId, thresholdCode)
        }
      })
  }

  /**
   * The full reads is used, so the message must carry the whole threshold, its quality indicators
   * included, and the DAO stores both.
   */
  def create(message: JsValue): String = {
    message.validate(AnalysisThresholdStation.analysisThresholdStationFullReads).fold(
      errors => badRequest("create analysis threshold", JsError(errors)),
      threshold => Json.obj("insert" -> analysisThresholdStationDao.insert(threshold)).toString)
  }

  /**
   * None from the DAO means the station has no such threshold and becomes a 404; Some holds the
   * count the DAO reports for the replaced indicators.
   */
  def updateQualityIndicators(message: JsValue): String = {
    message.validate(QualityIndicatorInput.inputReads).fold(
      errors => badRequest("update quality indicators", JsError(errors)),
      input => analysisThresholdStationDao.updateQualityIndicators(input) match {
        case Some(count) => Json.obj("update" -> count).toString
        case None => notFound(input.stationId, input.thresholdCode)
      })
  }

  /**
   * The message must validate as a full threshold even though only its station id and threshold
   * code reach the DAO.
   */
  def delete(message: JsValue): String = {
    message.validate(AnalysisThresholdStation.analysisThresholdStationFullReads).fold(
      errors => badRequest("delete analysis threshold", JsError(errors)),
      threshold => Json.obj("delete" -> analysisThresholdStationDao.delete(threshold.stationId, threshold.thresholdCode)).toString)
  }
}
