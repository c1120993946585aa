// Stand-in for the maker's library (fr.aquasys.daeau.quality): a new qualitometer event, numbered when stored.
package fr.aquasys.daeau.quality.domain.input

import org.joda.time.DateTime
import play.api.libs.json.{JodaReads, Json, Reads}

case class QualitometerEventInput(qualitometer: Double, date: Option[DateTime] = None,
                                  eventType: Option[String] = None, comment: Option[String] = None)

object QualitometerEventInput {
  private implicit val dateReads: Reads[DateTime] = JodaReads.DefaultJodaDateTimeReads
  implicit val qualitometerEventInputReads: Reads[QualitometerEventInput] = Json.reads[QualitometerEventInput]
}
