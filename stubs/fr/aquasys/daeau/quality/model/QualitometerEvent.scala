// Stand-in for the maker's library (fr.aquasys.daeau.quality): an event of a qualitometer (table evenements_qualito).
package fr.aquasys.daeau.quality.model

import anorm.SqlParser._
import anorm._
import org.joda.time.DateTime
import play.api.libs.json.{Format, JodaReads, JodaWrites, Json, OFormat}

/**
 * A qualitometer event, parsed from a database row and mapped to JSON with dates as epoch
 * milliseconds.
 */
case class QualitometerEvent(qualitometer: Double, number: Int, date: Option[DateTime] = None,
                             eventType: Option[String] = None, comment: Option[String] = None)

object QualitometerEvent {
  val parser: RowParser[QualitometerEvent] = get[Double]("codequalitometre") ~ int("numero") ~
    get[Option[DateTime]]("dateevenement") ~ get[Option[String]]("typeevenement") ~ get[Option[String]]("commentaires") map {
    case qualitometer ~ number ~ date ~ eventType ~ comment => QualitometerEvent(qualitometer, number, date, eventType, comment)
  }
  private implicit val dateFormat: Format[DateTime] = Format(JodaReads.DefaultJodaDateTimeReads, JodaWrites.JodaDateTimeNumberWrites)
  implicit val qualitometerEventFormat: OFormat[QualitometerEvent] = Json.format[QualitometerEvent]
}
