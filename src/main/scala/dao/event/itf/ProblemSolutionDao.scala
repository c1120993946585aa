package dao.event.itf

import com.google.inject.ImplementedBy
import dao.event.AnormProblemSolutionDao
import domain.input.ProblemSolutionUpdateInput
import model.{Problem, ProblemSolutionLink, Solution}

@ImplementedBy(classOf[AnormProblemSolutionDao])
trait ProblemSolutionDao {
  def getAllProblems(): Seq[Problem]

  def getAllSolutions(): Seq[Solution]

  def getAllLinks(): Seq[ProblemSolutionLink]

  /** Replaces the problems, solutions and links by the given ones; returns the rows inserted. */
  def update(input: ProblemSolutionUpdateInput): Int
}
