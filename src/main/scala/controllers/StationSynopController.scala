/*
 * Turns station-created messages into stored pluviometers by matching the station code against a
 * public synop station list. The handler from initTopic validates the message as a Station,
 * fetches the list asynchronously, and picks the first properties object whose ID equals the code.
 * It builds a Pluviometer from that entry, inserts it and logs the outcome.
 */
package controllers

import javax.inject.{Inject, Singleton}

import dao.PluviometerDao
import fr.aquasys.daeau.quality.domain.Station
import fr.aquasys.rabbitmq.api.constant.StationRouting._
import fr.aquasys.rabbitmq.api.{LogUtil, Topic}
import model.pluviometer.Pluviometer
import play.api.libs.json._
import play.api.libs.ws.WSClient

import scala.concurrent.ExecutionContext.Implicits.global

@Singleton
class StationSynopController @Inject() (ws: WSClient, pluviometerDao: PluviometerDao) extends Topic {
  /**
   * Pairs the routing key with a handler that ignores its first argument.
   */
  override def initTopic(): (String, (String, JsValue) => Unit) = {
    (STATION_SYNOP_CREATED, (_, message) => {
      message.validate[Station] match {
        case JsSuccess(station, _) =>
          val code = station.code
          // The base URL is read from the environment on every message.
          val url: String = sys.env.getOrElse("METEOFRANCE_URL", "https://donneespubliques.meteofrance.fr") + "/donnees_libres/Txt/Synop/postesSynop.json"
          ws.url(url).get.map(response => {
            (response.json \\ "properties").find(js => (js \ "ID").asOpt[String] match {
              case Some(id) => id.equals(code)
              case _ => false
            }) match {
              case Some(properties) =>
                pluviometerDao.insert(Pluviometer((properties \ "Nom").as[String],
                  (properties \ "Longitude").as[String].toDouble, (properties \ "Latitude").as[String].toDouble,
                  (properties \ "Altitude").as[String].toDouble, code)) match {
                  case Some(_) => LogUtil.info(s"Insert synop station : $code")
                  case _ => LogUtil.error(s"Error to insert synop station : $code")
                }
              // Reached when no entry carries this code.
              case _ => LogUtil.error("Empty properties")
            }
          })
        case e: JsError =>
          LogUtil.error("Error validate Json to create synop station :\n" + JsError.toJson(e).toString())
      }
    })
  }
}
