package controllers

import javax.inject.Inject

import dao.searchAnalysis.itf.OperationDao
import dao.searchAnalysis.itf.SampleDao
import fr.aquasys.daeau.quality.model.Operation._
import fr.aquasys.rabbitmq.api.LogUtil
import play.api.libs.json.{JsError, JsValue, Json}

/**
 * Handle operation messages
 *
 * @param operationDao: Access to database for operation queries
 * @param sampleDao: Access to database for sample queries
 */
class OperationController @Inject() (implicit operationDao: OperationDao,
                                     sampleDao: SampleDao,
                                     logUtil: fr.aquasys.rabbitmq.util.LogUtil) {

  /**
   * Get operation with for id with codeOperation and codeStation in the map of message
   *
   * @param message which contain codeOperation and codeStation
   * @return operation
   */
  def getOperation(message: JsValue): String = {
    // On success operationReads yields a pair: _1 is the operation code and _2 the station code.
    message.validate(operationReads).fold(
      // Errors
      error => {
        LogUtil.error("Error validate Json to get operation :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      // Success
      operation => {
        // The lookup needs both operation and station codes.
        operationDao.find(operation._1, operation._2) match {
          case Some(operationResult) => {
            LogUtil.info("Operation " + operation._1 + " found for station " + operation._2)
            Json.toJson(operationResult).toString()
          }
          case None => {
            LogUtil.error("Operation " + operation._1 + " not found " + operation._2)
            // A missing operation is reported as a 404 JSON body, not an exception.
            Json.obj("error" -> 404).toString()
          }
        }
      })
  }

  /**
   * @param message empty
   * @return all operations
   */
  def getAll(message: JsValue): String = {
    // The message is ignored, and every operation is returned.
    Json.toJson(operationDao.getAll).toString()
  }
}
