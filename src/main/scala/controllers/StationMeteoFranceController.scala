/*
 * Handles station-creation messages: for each valid station, it downloads a semicolon-separated
 * station list over HTTP and saves the first line mentioning the station code as a pluviometer.
 * initTopic pairs the routing key with the handler, and the download completes asynchronously, so
 * the insert and log happen after the handler returns.
 */
package controllers

import javax.inject.{Inject, Singleton}

import dao.PluviometerDao
import fr.aquasys.daeau.quality.domain.Station
import fr.aquasys.rabbitmq.api.constant.StationRouting._
import fr.aquasys.rabbitmq.api.{LogUtil, Topic}
import model.pluviometer.Pluviometer
import org.joda.time.format.DateTimeFormat
import play.api.libs.json._
import play.api.libs.ws.WSClient

import scala.concurrent.ExecutionContext.Implicits.global

@Singleton
class StationMeteoFranceController @Inject() (implicit ws: WSClient, pluviometerDao: PluviometerDao) extends Topic {
  /**
   * Reads the seventh CSV cell, e.g. "2019-03-01".
   */
  private val meteoFranceFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")

  override def initTopic(): (String, (String, JsValue) => Unit) = {
    (STATION_METEOFRANCE_CREATED, (_, message) => {
      message.validate[Station] match {
        case JsSuccess(station, _) =>
          val code = station.code
          // An unset METEOFRANCE_URL falls back to the public host.
          val url: String = sys.env.getOrElse("METEOFRANCE_URL", "https://donneespubliques.meteofrance.fr") + "/donnees_libres/Static/listeStationsPackRadome.csv"
          ws.url(url).get.map(response => {
                // The first line containing the code anywhere, even inside another cell, is taken.
                response.body.split("\n").find(l => l.contains(code)) match {
                  case Some(line) =>
                    val cells = line.split(";")
                    // Cells 3–5 must parse as doubles and at least seven cells are needed;
                    // otherwise the exception fails the future, so nothing is inserted or logged.
                    pluviometerDao.insert(Pluviometer(cells(2), cells(3).toDouble, cells(4).toDouble, cells(5).toDouble, cells(0),
                      dateTime = Some(meteoFranceFormatter.parseDateTime(cells(6)))))
                    LogUtil.info(s"Insert meteo france station : ${cells(0)}")
                  // With no matching line, nothing is stored or logged.
                  case _ =>
                }
            })
        case e: JsError =>
          // Invalid messages are only logged, with their validation errors as JSON.
          LogUtil.error("Error validate Json to create meteo france station :\n" + JsError.toJson(e).toString())
      }
    })
  }
}
