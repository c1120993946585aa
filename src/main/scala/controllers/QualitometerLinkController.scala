/*
 * Reads a single String key from a message through qualitometerLinkReads and uses it to fetch
 * either a qualitometer link or its linked stations; listing every link ignores the message.
 * Results are serialized straight to JSON strings, and input that fails to read is logged and
 * answered with {"error":400}.
 */
package controllers

import com.google.inject.Inject
import dao.qualitometer.itf.QualitometerLinkDao
import fr.aquasys.rabbitmq.util.LogUtil
import model.QualitometerLink
import play.api.libs.json.{JsError, JsSuccess, JsValue, Json}

class QualitometerLinkController @Inject() (implicit qualitometerLinkDao: QualitometerLinkDao,
                                            logUtil: LogUtil){

  def getQualitometerLink(message: JsValue): String ={
    // The whole message must satisfy qualitometerLinkReads to give a String. Any failure answers
    // {"error":400} without querying the DAO.
    message.validate[String](QualitometerLink.qualitometerLinkReads) match {
      case n: JsSuccess[String] => {
        // The DAO result goes straight to Json.toJson, so its shape decides the reply; this method
        // adds no not-found case.
        val result = qualitometerLinkDao.get(n.get)
        Json.toJson(result).toString()
      }
      case e: JsError =>
        logUtil.error("Error validate Json to get qualitometer link :\n" + JsError.toJson(e).toString())
        Json.obj( "error" -> 400).toString()
    }
  }

  /**
   * Reads its key with the same qualitometerLinkReads as getQualitometerLink, so a message
   * accepted by one is accepted by the other; only the DAO query differs.
   */
  def getQualitometerLinkStations(message: JsValue): String ={
    message.validate[String](QualitometerLink.qualitometerLinkReads) match {
      case n: JsSuccess[String] => {
        val result = qualitometerLinkDao.getStations(n.get)
        Json.toJson(result).toString()
      }
      case e: JsError =>
        logUtil.error("Error validate Json to get station link :\n" + JsError.toJson(e).toString())
        Json.obj( "error" -> 400).toString()
    }
  }

  def getQualitometerLinks(message: JsValue): String = {
    Json.toJson(qualitometerLinkDao.getAll).toString()
  }
}
