/*
 * Models a threshold applied to a station and maps it between database rows and JSON. Reading a
 * row gives only the station and threshold code. JSON can be read either as that pair or as the
 * full value with quality indicators.
 */
package model

import anorm.SqlParser._
import anorm._
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Json, OWrites, Reads}

/**
 * An analysis threshold (seuils_analyses_stations) applied to a station, with the parameters it
 * follows as quality indicators (indicateurs_qualite).
 */
case class AnalysisThresholdStation(stationId: Double, thresholdCode: Int, qualityIndicators: Seq[String] = Nil)

object AnalysisThresholdStation {
  /**
   * Rows carry no indicators, so qualityIndicators stays at its default Nil.
   */
  val parser: RowParser[AnalysisThresholdStation] = get[Double]("codestation") ~ int("codeseuil") map {
    case stationId ~ thresholdCode => AnalysisThresholdStation(stationId, thresholdCode)
  }

  /** (station id, threshold code). */
  val analysisThresholdStationReads: Reads[(Double, Int)] =
    ((JsPath \ "stationId").read[Double] and
      (JsPath \ "thresholdCode").read[Int]).tupled

  /**
   * A missing or null qualityIndicators field is read as Nil, not as an error.
   */
  val analysisThresholdStationFullReads: Reads[AnalysisThresholdStation] =
    ((JsPath \ "stationId").read[Double] and
      (JsPath \ "thresholdCode").read[Int] and
      (JsPath \ "qualityIndicators").readNullable[Seq[String]].map(_.getOrElse(Nil))) (AnalysisThresholdStation.apply _)

  /**
   * Written with all three fields, including an empty indicator list.
   */
  implicit val analysisThresholdStationWrites: OWrites[AnalysisThresholdStation] = Json.writes[AnalysisThresholdStation]
}
