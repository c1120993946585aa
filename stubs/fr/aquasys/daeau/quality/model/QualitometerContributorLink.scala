// Stand-in for the maker's library (fr.aquasys.daeau.quality): a contributor (intervenant) of a qualitometer.
package fr.aquasys.daeau.quality.model

import anorm.SqlParser._
import anorm._
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json._

/**
 * A qualitometer's contributor link, read from a codequalitometre, codeintervenant,
 * typeintervenant, datedebut and datefin row and mapped to JSON with dates as epoch milliseconds.
 */
case class QualitometerContributorLink(idStation: Double, idContributor: Int, contributorType: Option[Int],
                                       startDate: Option[DateTime], endDate: Option[DateTime])

object QualitometerContributorLink {
  val parser: RowParser[QualitometerContributorLink] = double("codequalitometre") ~ int("codeintervenant") ~
    get[Option[Int]]("typeintervenant") ~ get[Option[DateTime]]("datedebut") ~ get[Option[DateTime]]("datefin") map {
    case idStation ~ idContributor ~ contributorType ~ startDate ~ endDate =>
      QualitometerContributorLink(idStation, idContributor, contributorType, startDate, endDate)
  }
  private implicit val dateWrites: Writes[DateTime] = JodaWrites.JodaDateTimeNumberWrites
  private implicit val dateReads: Reads[DateTime] = JodaReads.DefaultJodaDateTimeReads
  implicit val qualitometerContributorLinkFormat: OFormat[QualitometerContributorLink] = Json.format[QualitometerContributorLink]

  /** The qualitometer id, the user who changes it and its new contributor links. */
  val contributorLinksRead: Reads[(Double, String, Seq[QualitometerContributorLink])] = (
    (JsPath \ "id").read[Double] and
      (JsPath \ "user").read[String] and
      (JsPath \ "links").read[Seq[QualitometerContributorLink]]).tupled
}
