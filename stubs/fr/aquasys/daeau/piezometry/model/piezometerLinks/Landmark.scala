// Stand-in for the maker's library (fr.aquasys.daeau.piezometry): a landmark of a piezometer, its height over the ground over a period (table reperes).
package fr.aquasys.daeau.piezometry.model.piezometerLinks

import anorm.SqlParser._
import anorm._
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import play.api.libs.json._

import scala.util.Try
import scala.xml.NodeSeq

case class Landmark(idPiezo: Int, startDate: Option[DateTime], endDate: Option[DateTime], height: Option[Double],
                    comment: Option[String])

object Landmark {
  private implicit val dateFormat: Format[DateTime] = Format(JodaReads.DefaultJodaDateTimeReads, JodaWrites.JodaDateTimeNumberWrites)
  private val xmlDate = DateTimeFormat.forPattern("yyyy-MM-dd")

  val parser: RowParser[Landmark] = int("codepiezometre") ~ get[Option[DateTime]]("datedebut") ~
    get[Option[DateTime]]("datefin") ~ get[Option[Double]]("hauteur") ~ get[Option[String]]("commentaire") map {
    case idPiezo ~ startDate ~ endDate ~ height ~ comment => Landmark(idPiezo, startDate, endDate, height, comment)
  }
  implicit val landmarkFormat: OFormat[Landmark] = Json.format[Landmark]

  /** One landmark per ReperePointEau node; absent or malformed values become None. */
  def parseAdes(xml: NodeSeq, id: Int): Seq[Landmark] = xml.map(landmark => Landmark(
    id,
    Try(xmlDate.parseDateTime((landmark \ "DateDebRepere").text)).toOption,
    Try(xmlDate.parseDateTime((landmark \ "DateFinRepere").text)).toOption,
    Try((landmark \ "HauteurRepere").text.toDouble).toOption,
    Some((landmark \ "ComRepere").text).filter(_.nonEmpty)))
}
