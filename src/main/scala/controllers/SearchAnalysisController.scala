/*
 * Answers an operation message with the analyses found for that operation, serialized as JSON. The
 * message is validated into a pair, the station's qualitometer is looked up to get its code, and
 * analyses of each matching sample are collected. Failures come back as JSON error codes instead
 * of throwing.
 */
package controllers

import javax.inject.{Inject, Singleton}

import dao.searchAnalysis.itf.{AnalysisDao, SampleDao}
import domain.output.AnalysisOutput
import fr.aquasys.daeau.quality.itf.QualitometerDao
import fr.aquasys.daeau.quality.model.Operation
import fr.aquasys.rabbitmq.api.{LogUtil, Producer}
import play.api.libs.json.{JsError, JsSuccess, JsValue, Json}

@Singleton
class SearchAnalysisController @Inject()(analysisDao: AnalysisDao,
                                         sampleDao: SampleDao,
                                         qualitometerDao: QualitometerDao) extends Producer{

  def searchAnalysisOfOperation(message: JsValue): String  ={
    message.validate(Operation.operationReads) match {
      case JsSuccess(param, _) =>
        val idStation = param._2.toInt
        val analysis = qualitometerDao.get(idStation) match {
          case Some(qualitometer) =>
            LogUtil.info("Qualitometer with id " + qualitometer.id + " found research analysis ")
            val bss_code = qualitometer.code
            // Each sample's analyses are filtered by the qualitometer code and flattened into one
            // collection, tagged with the pair's first value.
            sampleDao.find(param._1, param._2).flatMap(
              sample => analysisDao.findBySample(sample.id, bss_code).map(
                analysis => AnalysisOutput.toAnalysisOutput(analysis, param._1)))
          case None =>
            LogUtil.info("No Qualitometer found for id " + param._2 + " on research analysis ")
            // null marks an unknown station, so the check below can return 404.
            null
        }
        // A known station with no samples still yields an empty JSON array, not an error.
        if(analysis != null) Json.toJson(analysis).toString()
        else Json.obj("error" -> 404).toString()

      // A message that fails to validate yields 400.
      case e: JsError =>
        LogUtil.error("Error validate Json to get operation :\n" + JsError.toJson(e).toString())
        Json.obj("error" -> 400).toString()
    }
  }

  
}
