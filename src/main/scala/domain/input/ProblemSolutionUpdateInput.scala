package domain.input

import model.{Problem, ProblemSolutionLink, Solution}
import play.api.libs.json.{Json, Reads}

/** The whole new list of problems, solutions and their links. */
case class ProblemSolutionUpdateInput(problems: Seq[Problem], solutions: Seq[Solution], links: Seq[ProblemSolutionLink])

object ProblemSolutionUpdateInput {
  implicit val inputReads: Reads[ProblemSolutionUpdateInput] = Json.reads[ProblemSolutionUpdateInput]
}
