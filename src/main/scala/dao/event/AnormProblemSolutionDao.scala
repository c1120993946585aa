/*
 * Reads and replaces the problem, solution and problem–solution link tables over the injected Play
 * database. Each read opens its own connection and returns rows sorted by their codes. Update
 * wipes all three tables and then inserts the given rows.
 */
package dao.event

import javax.inject.Inject

import anorm._
import dao.event.itf.ProblemSolutionDao
import domain.input.ProblemSolutionUpdateInput
import model.{Problem, ProblemSolutionLink, Solution}
import play.api.db.Database

class AnormProblemSolutionDao @Inject()(implicit database: Database) extends ProblemSolutionDao {
  override def getAllProblems(): Seq[Problem] = database.withConnection { implicit c =>
    SQL"select * from problemes order by codeprobleme".as(Problem.parser.*)
  }

  override def getAllSolutions(): Seq[Solution] = database.withConnection { implicit c =>
    SQL"select * from solutions order by codesolution".as(Solution.parser.*)
  }

  override def getAllLinks(): Seq[ProblemSolutionLink] = database.withConnection { implicit c =>
    SQL"select * from problemes_solutions order by codeprobleme, codesolution".as(ProblemSolutionLink.parser.*)
  }

  /**
   * All deletes and inserts share one transaction, so a failing insert rolls the tables back to
   * their old rows. Links are deleted before the problems and solutions they name. The result is
   * the total of inserted rows: 2 problems, 3 solutions and 4 links give 9. Empty input leaves all
   * three tables empty and returns 0.
   */
  override def update(input: ProblemSolutionUpdateInput): Int = database.withTransaction { implicit c =>
    SQL"delete from problemes_solutions".executeUpdate()
    SQL"delete from problemes".executeUpdate()
    SQL"delete from solutions".executeUpdate()
    input.problems.map(p => SQL"insert into problemes (codeprobleme, libelle) values (${p.id}, ${p.label})".executeUpdate()).sum +
      input.solutions.map(s => SQL"insert into solutions (codesolution, libelle) values (${s.id}, ${s.label})".executeUpdate()).sum +
      input.links.map(l => SQL"insert into problemes_solutions (codeprobleme, codesolution) values (${l.problemId}, ${l.solutionId})"
        .executeUpdate()).sum
  }
}
