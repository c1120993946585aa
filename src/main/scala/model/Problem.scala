package model

import anorm.SqlParser._
import anorm._
import play.api.libs.json.{Json, OFormat}

/** A row of problemes: a problem an event can report. */
case class Problem(id: Int, label: Option[String])

object Problem {
  val parser: RowParser[Problem] = int("codeprobleme") ~ get[Option[String]]("libelle") map {
    case id ~ label => Problem(id, label)
  }
  implicit val problemFormat: OFormat[Problem] = Json.format[Problem]
}
