/*
 * Serves qualitometer event messages and forwards chosen events to other services. The get, add,
 * update and delete methods validate the message, call QualitometerEventDao and return JSON text.
 * Invalid input answers {"error":400} and an unknown event answers {"error":404}. sendByMail and
 * publishEvent first load the stored event, then build a JSON payload. They publish it on a topic
 * through the inherited sendTopic and return that same payload as the reply.
 */
package controllers.event

import javax.inject.Inject

import dao.event.itf.QualitometerEventDao
import fr.aquasys.daeau.quality.domain.input.QualitometerEventInput
import fr.aquasys.daeau.quality.model.QualitometerEvent
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.{MailRouting, SocialNetworkRouting}
import fr.aquasys.rabbitmq.util.LogUtil
import fr.aquasys.utils.{CommonReadUtil, EventUtil}
import model.input.EventInput
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsError, JsPath, JsValue, Json, Reads}

/**
 * Produce responses for qualitometer event requests, and hands events to the mail and publishing services.
 */
class EventController @Inject()(implicit qualitometerEventDao: QualitometerEventDao, logUtil: LogUtil) extends Producer {

  /** (qualitometer id, event number). */
  val qualitometerEventReads: Reads[(Double, Int)] =
    ((JsPath \ "id").read[Double] and
      (JsPath \ "number").read[Int]).tupled

  private def badRequest(action: String, e: JsError): String = {
    logUtil.error("Error validate Json to " + action + " :\n" + JsError.toJson(e).toString())
    Json.obj("error" -> 400).toString()
  }

  private def notFound(idQualitometer: Double, number: Int): String = {
    logUtil.error("Event " + number + " of qualitometer " + idQualitometer + " not found")
    Json.obj("error" -> 404).toString()
  }

  /** The events of one qualitometer. */
  def getEvents(message: JsValue): String = {
    message.validate(CommonReadUtil.idReadsDouble).fold(
      errors => badRequest("get events", JsError(errors)),
      id => Json.toJson(qualitometerEventDao.getAll(id)).toString)
  }

  /** The message is ignored; every qualitometer event is returned. */
  def getAllEvents(message: JsValue): String =
    Json.toJson(qualitometerEventDao.getAll()).toString

  def getEvent(message: JsValue): String = {
    // Uses this class's qualitometerEventReads, so the message needs keys id and number, e.g.
    // {"id": 12, "number": 3}.
    message.validate(qualitometerEventReads).fold(
      errors => badRequest("get event", JsError(errors)),
      { case (id, number) =>
        qualitometerEventDao.get(id, number) match {
          case Some(event) => Json.toJson(event).toString
          case None => notFound(id, number)
        }
      })
  }

  /** Stores the event under the qualitometer's next number and answers the stored event. */
  def addEvent(message: JsValue): String = {
    message.validate[QualitometerEventInput].fold(
      errors => badRequest("create event", JsError(errors)),
      input => Json.toJson(qualitometerEventDao.insert(input)).toString)
  }

  def updateEvent(message: JsValue): String = {
    message.validate[QualitometerEvent].fold(
      errors => badRequest("update event", JsError(errors)),
      event => Json.obj("update" -> qualitometerEventDao.update(event)).toString)
  }

  def deleteEvent(message: JsValue): String = {
    // Only qualitometer and number of the parsed event reach the DAO, but the message must still
    // validate as a complete QualitometerEvent.
    message.validate[QualitometerEvent].fold(
      errors => badRequest("delete event", JsError(errors)),
      event => Json.obj("delete" -> qualitometerEventDao.delete(event.qualitometer, event.number)).toString)
  }

  /** Hands a mail made from the stored event to the mail service; answers that mail. */
  def sendByMail(message: JsValue): String = {
    message.validate(EventUtil.eventIdAndStationIdAndEmailRead).fold(
      errors => badRequest("send event by mail", JsError(errors)),
      { case (eventId, stationId, email) =>
        // The DAO takes (qualitometer id, event number), so stationId goes first although the
        // reads yields eventId first.
        qualitometerEventDao.get(stationId, eventId) match {
          case Some(event) =>
            // The body keeps only the parts present: the date as dd/MM/yyyy HH:mm, the type and
            // the comment, one per line; e.g. an event with a date and a comment but no type gives
            // two lines. The subject prints stationId as a Long, so 12.0 shows as 12.
            val mail = Json.obj(
              "to" -> email,
              "subject" -> ("Event " + event.number + " of qualitometer " + stationId.toLong),
              "message" -> Seq(
                event.date.map(date => "Date: " + date.toString("dd/MM/yyyy HH:mm")),
                event.eventType.map("Type: " + _),
                event.comment).flatten.mkString("\n"))
            // Published before logging and replying; the reply is the mail payload itself, not a
            // delivery status.
            sendTopic(MailRouting.MAIL_SEND, mail)
            logUtil.info("Event " + eventId + " of qualitometer " + stationId + " sent to " + email)
            mail.toString
          case None => notFound(stationId, eventId)
        }
      })
  }

  /** Hands the stored event, with the user who publishes it, to the publishing service. */
  def publishEvent(message: JsValue): String = {
    message.validate(EventInput.userRead).fold(
      errors => badRequest("publish event", JsError(errors)),
      input => qualitometerEventDao.get(input.stationId, input.eventId) match {
        case Some(event) =>
          // The stored event is embedded through its JSON writes, next to the user taken from the
          // message.
          val publication = Json.obj("user" -> input.user, "event" -> event)
          // Sent on the social-network publish routing; as with mail, the reply is the payload
          // that was published.
          sendTopic(SocialNetworkRouting.FACEBOOK_PUBLISH, publication)
          logUtil.info("Event " + input.eventId + " of qualitometer " + input.stationId + " published by " + input.user)
          publication.toString
        case None => notFound(input.stationId, input.eventId)
      })
  }
}
