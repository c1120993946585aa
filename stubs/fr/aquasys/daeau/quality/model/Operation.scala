// Stand-in for the maker's library (fr.aquasys.daeau.quality): a sampling operation of a qualitometer and the reader of its keys.
package fr.aquasys.daeau.quality.model

import ai.x.play.json.Jsonx
import ai.x.play.json.implicits.optionWithNull
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads.DefaultJodaDateTimeReads
import play.api.libs.json.{JodaWrites, JsPath, Reads, Writes}

case class Operation(
  id: Double,
  dateStart: Option[DateTime] = None,
  codeQualitometer: Double,
  codePoint: Option[Double],
  qualification: Option[Double] = None,
  status: Option[Double] = None,
  support: Option[Double] = None,
  producerCode: Option[Double] = None,
  sampleCode: Option[Double] = None,
  determinerCode: Option[Double] = None,
  comments: Option[String] = None,
  length: Option[Double] = None,
  mediumWidth: Option[Double] = None,
  interpretation: Option[String] = None,
  methodOfPrincipalConservation: Option[Double] = None,
  methodOfSecondConservation: Option[Double] = None,
  wettedArea: Option[Double] = None,
  particularSituation: Option[Double] = None,
  biologicalProtocol: Option[Double] = None,
  speed: Option[String] = None,
  shady: Option[Double] = None,
  continu: Option[String] = None,
  resultComment: Option[String] = None,
  microSampling: Option[String] = None,
  seasonality: Option[Double] = None,
  localisation: Option[String] = None,
  producerContactCode: Option[Double] = None,
  sampleContactCode: Option[Double] = None,
  determinerContactCode: Option[Double] = None,
  analyseMethod: Option[Int] = None,
  accredation: Option[String] = None,
  authorizationBanking: Option[String] = None,
  campaignCode: Option[Double] = None,
  majDate: Option[DateTime] = None,
  majLogin: Option[String] = None
)

object Operation {
  private implicit val dateWrites: Writes[DateTime] = JodaWrites.JodaDateTimeNumberWrites
  implicit val operationFormat = Jsonx.formatCaseClass[Operation]

  /** The operation code and the station (qualitometer) code. */
  val operationReads: Reads[(Double, Double)] =
    ((JsPath \ "codeOperation").read[Double] and (JsPath \ "codeStation").read[Double]).tupled
}
