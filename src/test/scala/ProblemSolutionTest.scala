/*
 * Tests the problem and solution controller against the database. It clears the three tables and
 * seeds one stray problem. Then it sends a single replacement payload and reads each list back to
 * check that it equals what was sent. A payload of the wrong shape must give a 400 error body.
 */
import controllers.event.ProblemSolutionController
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.Json

class ProblemSolutionTest {
  private val controller = TestSupport.get[ProblemSolutionController]

  @Test def updateReplacesProblemsSolutionsAndLinks(): Unit = {
    // Problem 9 is seeded so that the exact-equality read of problems shows the update also
    // removed rows that the payload left out.
    TestSupport.sql("DELETE FROM problemes_solutions", "DELETE FROM problemes", "DELETE FROM solutions",
      "INSERT INTO problemes (codeprobleme, libelle) VALUES (9, 'gone')")
    val problems = Json.arr(Json.obj("id" -> 1, "label" -> "Leak"), Json.obj("id" -> 2, "label" -> "Clogged"))
    val solutions = Json.arr(Json.obj("id" -> 1, "label" -> "Replace the seal"))
    val links = Json.arr(Json.obj("problemId" -> 1, "solutionId" -> 1))
    val answer = controller.updateProblemsSolutions(Json.obj("problems" -> problems, "solutions" -> solutions, "links" -> links))
    // The expected 4 is the number of rows sent: two problems, one solution and one link.
    assertEquals(4, (Json.parse(answer) \ "update").as[Int])
    assertEquals(problems, Json.parse(controller.getAllProblems(Json.obj())))
    assertEquals(solutions, Json.parse(controller.getAllSolutions(Json.obj())))
    assertEquals(links, Json.parse(controller.getAllProblemSolutionLinks(Json.obj())))
    assertEquals(400, (Json.parse(controller.updateProblemsSolutions(Json.obj("problems" -> "x"))) \ "error").as[Int])
  }
}
