// Stand-in for the maker's library (fr.aquasys.daeau.piezometry): the altitude reference of a piezometer over a period (table systemes_altimetriques).
package fr.aquasys.daeau.piezometry.model.piezometerLinks

import anorm.SqlParser._
import anorm._
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import play.api.libs.json._

import scala.util.Try
import scala.xml.NodeSeq

case class AltimetrySystem(idPiezo: Int, startDate: Option[DateTime], endDate: Option[DateTime], altitude: Option[Double],
                           altimetrySystemCode: Option[Int], obtentionMode: Option[Int], precisionCode: Option[Int],
                           comment: Option[String])

object AltimetrySystem {
  private implicit val dateFormat: Format[DateTime] = Format(JodaReads.DefaultJodaDateTimeReads, JodaWrites.JodaDateTimeNumberWrites)
  private val xmlDate = DateTimeFormat.forPattern("yyyy-MM-dd")

  val parser: RowParser[AltimetrySystem] = int("codepiezometre") ~ get[Option[DateTime]]("datedebut") ~
    get[Option[DateTime]]("datefin") ~ get[Option[Double]]("altitude") ~ get[Option[Int]]("codesysteme") ~
    get[Option[Int]]("codeobtention") ~ get[Option[Int]]("codeprecision") ~ get[Option[String]]("commentaire") map {
    case idPiezo ~ startDate ~ endDate ~ altitude ~ systemCode ~ obtentionMode ~ precisionCode ~ comment =>
      AltimetrySystem(idPiezo, startDate, endDate, altitude, systemCode, obtentionMode, precisionCode, comment)
  }
  implicit val altimetrySystemFormat: OFormat[AltimetrySystem] = Json.format[AltimetrySystem]

  /** One system per RefAltiPointEau node; absent or malformed values become None. */
  def parseAdes(xml: NodeSeq, id: Int): Seq[AltimetrySystem] = xml.map(system => AltimetrySystem(
    id,
    Try(xmlDate.parseDateTime((system \ "DateDebRefAlti").text)).toOption,
    Try(xmlDate.parseDateTime((system \ "DateFinRefAlti").text)).toOption,
    Try((system \ "AltitudeRefAlti").text.toDouble).toOption,
    Try((system \ "SystAltiRefAlti").text.toInt).toOption,
    Try((system \ "ModeObtentionAltiRefAlti").text.toInt).toOption,
    Try((system \ "PrecisionAltiRefAlti").text.toInt).toOption,
    Some((system \ "ComRefAlti").text).filter(_.nonEmpty)))
}
