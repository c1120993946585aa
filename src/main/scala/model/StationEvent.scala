package model

import anorm.SqlParser._
import anorm._
import org.joda.time.DateTime
import play.api.libs.json.{JodaWrites, Json, OWrites, Writes}

/** A station that carries events under follow-up: how many, and the date of the latest. */
case class StationEvent(id: Int, stationType: String, eventCount: Int, lastEventDate: Option[DateTime])

object StationEvent {
  def parser(stationType: String): RowParser[StationEvent] = int("id") ~ int("eventcount") ~ get[Option[DateTime]]("lasteventdate") map {
    case id ~ eventCount ~ lastEventDate => StationEvent(id, stationType, eventCount, lastEventDate)
  }
  private implicit val dateWrites: Writes[DateTime] = JodaWrites.JodaDateTimeNumberWrites
  implicit val stationWrites: OWrites[StationEvent] = Json.writes[StationEvent]
}
