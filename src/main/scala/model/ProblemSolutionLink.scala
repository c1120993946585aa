package model

import anorm.SqlParser._
import anorm._
import play.api.libs.json.{Json, OFormat}

/** A row of problemes_solutions: a solution that answers a problem. */
case class ProblemSolutionLink(problemId: Int, solutionId: Int)

object ProblemSolutionLink {
  val parser: RowParser[ProblemSolutionLink] = int("codeprobleme") ~ int("codesolution") map {
    case problemId ~ solutionId => ProblemSolutionLink(problemId, solutionId)
  }
  implicit val problemSolutionLinkFormat: OFormat[ProblemSolutionLink] = Json.format[ProblemSolutionLink]
}
