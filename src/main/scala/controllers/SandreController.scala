/*
 * Looks up Sandre codes and answers with JSON strings: all codes, the codes of one field, or the
 * single code matching a field and a numeric code. fieldReads pulls a lone "field" and the
 * implicit fieldAndCodeReads pulls the pair; failed reads give {"error":400}, and a missing single
 * code gives {"error":404}.
 */
package controllers

import javax.inject.Inject

import fr.aquasys.daeau.referentials.sandreCode.model.{SandreCode, SandreCodeDao}
import fr.aquasys.rabbitmq.api.LogUtil
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsError, JsPath, JsSuccess, JsValue, Json, Reads}

class SandreController @Inject() (implicit sandreCodeDao : SandreCodeDao) {

  val fieldReads: Reads[String] = (JsPath \ "field").read[String]

  /**
   * Implicit so that validate[(String, Int)] in getSandreCode picks it up; {"field":"X","code":3}
   * reads as ("X", 3), while a code sent as the string "3" fails the Int read.
   */
  implicit val fieldAndCodeReads: Reads[(String, Int)] = (
        (JsPath \ "field").read[String] and
        (JsPath \ "code").read[Int]).tupled

  def getAll(message : JsValue): String = {
    Json.toJson(sandreCodeDao.getAll).toString()

  }

  /**
    * Finds a Sandre code by its field and code
    * @return the Sandre code as JSON, or an error object
    */
  def getSandreCode(message : JsValue): String = {
    message.validate[(String, Int)] match {
      case fieldAndCode: JsSuccess[(String, Int)] =>
        sandreCodeDao.findByCode(fieldAndCode.get._1, fieldAndCode.get._2) match {
          case Some(sandreCode : SandreCode) =>
            LogUtil.info("Sandre code with field " + fieldAndCode.get._1 + " and code " + fieldAndCode.get._2 + " found")
            Json.toJson(sandreCode).toString()
          case None =>
            LogUtil.error("Sandre code with field " + fieldAndCode.get._1 + " and code " + fieldAndCode.get._2 + " not found")
            Json.obj( "error" -> 404).toString()
        }

      case e: JsError =>
        LogUtil.error("Error validate Json to get code sandre :\n" + JsError.toJson(e).toString())
        Json.obj( "error" -> 400).toString()
    }

  }

  def getSandreCodeByField(message : JsValue): String = {
    message.validate[String](fieldReads) match {
      case field: JsSuccess[String] =>
        LogUtil.info("Get Sandre code for field " + field.get)
        Json.toJson(sandreCodeDao.findByField(field.get)).toString()

      case e: JsError =>
        // A bad field is logged at info level here, whereas getSandreCode logs its failures as
        // errors.
        LogUtil.info("Bad request : " + JsError.toJson(e).toString())
        Json.obj("error" -> 400).toString()
    }
  }
}
