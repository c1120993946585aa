package model

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import scala.xml.NodeSeq

/** An event of a station (evenements, evenements_qualito): its date and comment. */
case class Event(eventDate: DateTime, comment: Option[String])

object Event {
  private val dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd")

  /** One event per EvenementPointEau node of an ADES document. */
  def parseAdes(xml: NodeSeq): Seq[Event] = xml.map(event => Event(
    dateFormat.parseDateTime((event \ "DateEvenementPointEau").text),
    (event \ "ComEvenementPointEau").text match {case "" => None; case str => Some(str)}))
}
