package controllers.event

import javax.inject.Inject

import dao.event.itf.ProblemSolutionDao
import domain.input.ProblemSolutionUpdateInput
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsError, JsValue, Json}

/**
 * Produce responses for the problems, solutions and problem-solution links of events.
 */
class ProblemSolutionController @Inject()(implicit problemSolutionDao: ProblemSolutionDao, logUtil: LogUtil) {

  /** The message is ignored; every problem is returned. */
  def getAllProblems(message: JsValue): String = Json.toJson(problemSolutionDao.getAllProblems()).toString

  /** The message is ignored; every solution is returned. */
  def getAllSolutions(message: JsValue): String = Json.toJson(problemSolutionDao.getAllSolutions()).toString

  /** The message is ignored; every problem-solution link is returned. */
  def getAllProblemSolutionLinks(message: JsValue): String = Json.toJson(problemSolutionDao.getAllLinks()).toString

  /** Replaces problems, solutions and links by those of the message. */
  def updateProblemsSolutions(message: JsValue): String = {
    message.validate(ProblemSolutionUpdateInput.inputReads).fold(
      errors => {
        logUtil.error("Error validate Json to update problems and solutions :\n" + JsError.toJson(errors).toString())
        Json.obj("error" -> 400).toString()
      },
      input => Json.obj("update" -> problemSolutionDao.update(input)).toString)
  }
}
