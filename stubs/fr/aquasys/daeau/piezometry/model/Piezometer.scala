// Stand-in for the maker's library (fr.aquasys.daeau.piezometry): a piezometer (table piezometres), its codes and its position.
package fr.aquasys.daeau.piezometry.model

import ai.x.play.json.Jsonx
import ai.x.play.json.implicits.optionWithNull
import anorm.SqlParser._
import anorm._
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json._

/** The first 20 values in the order AdesUtil.parsePiezometerAdes gives them, then the other columns of piezometres. */
case class Piezometer(id: Int, code: String, name: Option[String], nature: Option[Int], creation: Option[DateTime],
                      close: Option[DateTime], x: Option[Double], y: Option[Double], projection: Option[Int],
                      altitude: Option[Double], cote: Option[Int], fieldMode: Option[Int], comment: Option[String],
                      townCode: Option[String], contactCode: Option[Int], designation: Option[String],
                      waterSourceType: Option[String], watershedCode: Option[Double], address: Option[String],
                      localization: Option[String], countryCode: Option[String] = None, qualitointerCode: Option[Int] = None,
                      stateCode: Option[Int] = None, jobExecutionId: Option[Int] = None, updateLogin: Option[String] = None,
                      updateDate: Option[DateTime] = None, previsionalVisitNumber: Option[Int] = None,
                      declarationTownCode: Option[String] = None)

object Piezometer {
  private implicit val dateFormat: Format[DateTime] =
    Format(JodaReads.DefaultJodaDateTimeReads, JodaWrites.JodaDateTimeNumberWrites)

  val parser: RowParser[Piezometer] = {
    int("codepiezometre") ~ str("codebss") ~ get[Option[String]]("nom") ~ get[Option[Int]]("codenature") ~
      get[Option[DateTime]]("datecreation") ~ get[Option[DateTime]]("datefermeture") ~ get[Option[Double]]("x") ~
      get[Option[Double]]("y") ~ get[Option[Int]]("typeprojection") ~ get[Option[Double]]("altitude") ~
      get[Option[Int]]("expressioncote") ~ get[Option[Int]]("modegisement") ~ get[Option[String]]("commentaires") ~
      get[Option[String]]("codecommune") ~ get[Option[Int]]("codecontact") ~ get[Option[String]]("designation") ~
      get[Option[String]]("typepointeau") ~ get[Option[Double]]("codebassinversant") ~ get[Option[String]]("adresse") ~
      get[Option[String]]("localisation") ~ get[Option[String]]("codepays") ~ get[Option[Int]]("codequalitointer") ~
      get[Option[Int]]("codeetat") ~ get[Option[Int]]("jobexecutionid") ~ get[Option[String]]("loginmaj") ~
      get[Option[DateTime]]("datemaj") ~ get[Option[Int]]("nbtournees") ~ get[Option[String]]("codecommunedeclaration") map {
      case id ~ code ~ name ~ nature ~ creation ~ close ~ x ~ y ~ projection ~ altitude ~ cote ~ fieldMode ~ comment ~
        townCode ~ contactCode ~ designation ~ waterSourceType ~ watershedCode ~ address ~ localization ~ countryCode ~
        qualitointerCode ~ stateCode ~ jobExecutionId ~ updateLogin ~ updateDate ~ previsionalVisitNumber ~ declarationTownCode =>
        Piezometer(id, code, name, nature, creation, close, x, y, projection, altitude, cote, fieldMode, comment, townCode,
          contactCode, designation, waterSourceType, watershedCode, address, localization, countryCode, qualitointerCode,
          stateCode, jobExecutionId, updateLogin, updateDate, previsionalVisitNumber, declarationTownCode)
    }
  }

  implicit val piezometerWrites: Format[Piezometer] = Jsonx.formatCaseClass[Piezometer]

  /** (user, piezometer id, contact code) */
  val piezometerContactReads: Reads[(String, Int, Option[Int])] =
    ((JsPath \ "user").read[String] and (JsPath \ "id").read[Int] and (JsPath \ "contactCode").readNullable[Int]).tupled

  /** (user, piezometer id, x, y, projection) */
  val piezometerLocalisationReads: Reads[(String, Int, Double, Double, Int)] =
    ((JsPath \ "user").read[String] and (JsPath \ "id").read[Int] and (JsPath \ "x").read[Double] and
      (JsPath \ "y").read[Double] and (JsPath \ "projection").read[Int]).tupled

  /** The watershed code whose piezometers are read. */
  val piezometerWaterShedReads: Reads[Double] = (JsPath \ "watershedCode").read[Double]
}

case class PiezometerCode(id: Int, code: String)

object PiezometerCode {
  val parser: RowParser[PiezometerCode] = int("codepiezometre") ~ str("codebss") map {
    case id ~ code => PiezometerCode(id, code)
  }
  implicit val piezometerCodeFormat: OFormat[PiezometerCode] = Json.format[PiezometerCode]
}

case class PiezometerGeo(id: Int, x: Option[Double], y: Option[Double], projection: Option[Int])

object PiezometerGeo {
  val parser: RowParser[PiezometerGeo] = int("codepiezometre") ~ get[Option[Double]]("x") ~ get[Option[Double]]("y") ~
    get[Option[Int]]("typeprojection") map {
    case id ~ x ~ y ~ projection => PiezometerGeo(id, x, y, projection)
  }
  implicit val piezometerGeoFormat: OFormat[PiezometerGeo] = Json.format[PiezometerGeo]
}
