/*
 * Maps a pluviometres row to a Pluviometer and writes it as JSON; a NULL dateouverture becomes
 * None.
 */
package model.pluviometer

import anorm.SqlParser._
import anorm._
import org.joda.time.DateTime
import play.api.libs.json.{JodaWrites, Json, OWrites, Writes}

/** A pluviometer of the Météo-France lists (table pluviometres), with its coordinates. */
case class Pluviometer(name: String, x: Double, y: Double, altitude: Double, code: String, dateTime: Option[DateTime] = None)

object Pluviometer {
  val parser: RowParser[Pluviometer] = str("nom") ~ double("x") ~ double("y") ~ double("altitude") ~ str("code") ~
    get[Option[DateTime]]("dateouverture") map {
    case name ~ x ~ y ~ altitude ~ code ~ dateTime => Pluviometer(name, x, y, altitude, code, dateTime)
  }
  /**
   * Private, so epoch milliseconds apply only here; Json.writes uses it for the Option[DateTime]
   * field.
   */
  private implicit val dateWrites: Writes[DateTime] = JodaWrites.JodaDateTimeNumberWrites
  implicit val pluviometerWrites: OWrites[Pluviometer] = Json.writes[Pluviometer]
}
