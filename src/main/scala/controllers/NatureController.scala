/*
 * Looks up natures through the injected NatureDao and replies with JSON text, encoding failures as
 * error objects instead of throwing.
 */
package controllers

import javax.inject.Inject

import dao.nature.itf.NatureDao
import play.api.libs.json._
import fr.aquasys.rabbitmq.api.LogUtil
import model.Nature._

class NatureController @Inject()(implicit natureDao: NatureDao) {
  /**
   * For example, a code found in the DAO yields the nature's JSON, a missing code yields
   * {"error":404}, and a message natureReads rejects yields {"error":400}.
   */
  def getNature(message: JsValue) = {
    message.validate(natureReads) match {
      case JsSuccess(code, _) => natureDao.find(code) match {
        case Some(nature) =>
          LogUtil.info("Nature " + code + " found")
          Json.toJson(nature).toString()
        case None =>
          LogUtil.error("Nature " + code + " not found")
          Json.obj("error" -> 404).toString()
      }
      case e : JsError =>
        LogUtil.error("Error validate Json to get nature :\n" + JsError.toJson(e).toString())
        Json.obj("error" -> 400).toString()
    }
  }

  /**
   * The message is ignored, with no validation.
   */
  def getAll(message: JsValue) =
    Json.toJson(natureDao.getAll()).toString()
}
