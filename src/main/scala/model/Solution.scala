package model

import anorm.SqlParser._
import anorm._
import play.api.libs.json.{Json, OFormat}

/** A row of solutions: a solution to problems. */
case class Solution(id: Int, label: Option[String])

object Solution {
  val parser: RowParser[Solution] = int("codesolution") ~ get[Option[String]]("libelle") map {
    case id ~ label => Solution(id, label)
  }
  implicit val solutionFormat: OFormat[Solution] = Json.format[Solution]
}
