/*
 * Maps a qualitometer's network membership from lien_qualito_reseaux rows to JSON, and reads the
 * network id that selects such links.
 */
package model

import anorm.SqlParser._
import anorm._
import org.joda.time.DateTime
import play.api.libs.json.{JodaWrites, JsPath, Json, OWrites, Reads, Writes}

/** A row of lien_qualito_reseaux: a qualitometer's membership of a network. */
case class QualitometerNetworkLink(idQualitometer: Double, idNetwork: Double, startDate: Option[DateTime], endDate: Option[DateTime])

object QualitometerNetworkLink {
  /**
   * The start and end dates are nullable columns, so an absent date becomes None.
   */
  val parser: RowParser[QualitometerNetworkLink] = get[Double]("codequalitometre") ~ get[Double]("codereseau") ~
    get[Option[DateTime]]("datedebut") ~ get[Option[DateTime]]("datefin") map {
    case idQualitometer ~ idNetwork ~ startDate ~ endDate => QualitometerNetworkLink(idQualitometer, idNetwork, startDate, endDate)
  }
  /**
   * Dates are written as epoch-millisecond numbers, and only within this object.
   */
  private implicit val dateWrites: Writes[DateTime] = JodaWrites.JodaDateTimeNumberWrites
  /**
   * Only a writer is derived here, so the link itself cannot be read back from JSON through this
   * object.
   */
  implicit val qualitometerNetworkLinkWrites: OWrites[QualitometerNetworkLink] = Json.writes[QualitometerNetworkLink]

  /** The network whose links are read. */
  val networkRead: Reads[Double] = (JsPath \ "idNetwork").read[Double]
}
