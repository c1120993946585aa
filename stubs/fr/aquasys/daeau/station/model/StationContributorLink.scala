// Stand-in for the maker's library (fr.aquasys.daeau.station): a contributor (owner, manager...) of a station over a period.
package fr.aquasys.daeau.station.model

import anorm.SqlParser._
import anorm._
import org.joda.time.DateTime
import play.api.libs.json._

/**
 * A station's contributor, parsed from lien_piezo_intervenants rows and mapped to JSON with dates
 * as epoch milliseconds.
 */
case class StationContributorLink(idStation: Double, idContributor: Int, startDate: Option[DateTime], endDate: Option[DateTime],
                                  contributionType: Option[Int])

object StationContributorLink {
  private implicit val dateFormat: Format[DateTime] = Format(JodaReads.DefaultJodaDateTimeReads, JodaWrites.JodaDateTimeNumberWrites)

  /** A row of lien_piezo_intervenants. */
  val piezoParser: RowParser[StationContributorLink] = get[Double]("codepiezometre") ~ int("codeintervenant") ~
    get[Option[DateTime]]("datedebut") ~ get[Option[DateTime]]("datefin") ~ get[Option[Int]]("typeintervenant") map {
    case idStation ~ idContributor ~ startDate ~ endDate ~ contributionType =>
      StationContributorLink(idStation, idContributor, startDate, endDate, contributionType)
  }
  implicit val stationContributorLinkFormat: OFormat[StationContributorLink] = Json.format[StationContributorLink]
}
