/*
 * Answers a JSON message naming a station with the matching pluviometer as a JSON string. Only the
 * station code read from the message is used for the DAO lookup, and every outcome comes back as a
 * string: {"error":400} when the message doesn't read as a Station, {"error":404} when no
 * pluviometer exists.
 */
package controllers

import javax.inject.Inject

import dao.PluviometerDao
import fr.aquasys.daeau.quality.domain.Station
import fr.aquasys.rabbitmq.api.LogUtil
import model.pluviometer.Pluviometer
import play.api.libs.concurrent.Execution.Implicits.defaultContext
import play.api.libs.json._
import play.api.libs.ws.WSClient

import scala.concurrent.ExecutionContext

class PluviometerController @Inject() (implicit pluviometerDao: PluviometerDao,
                                       ws: WSClient) {

  /**
   * The default execution context is implicit across the class, but getPluviometer itself calls
   * the DAO synchronously.
   */
  implicit val context: ExecutionContext = defaultContext

  def getPluviometer(message: JsValue): String ={
    message.validate[Station] match {
      case station : JsSuccess[Station] =>
        val code = station.get.code
        pluviometerDao.find(code) match {
          case Some(pluviometer : Pluviometer) =>
            LogUtil.info("Pluviometer " + code + " found")
            Json.toJson(pluviometer).toString()
          case None =>
            LogUtil.error("Piezometer " + code + " not found")
            Json.obj( "error" -> 404).toString()
        }

      case e: JsError =>
        LogUtil.error("Error validate Json to get piezometer :\n" + JsError.toJson(e).toString())
        Json.obj( "error" -> 400).toString()
    }

  }

}
