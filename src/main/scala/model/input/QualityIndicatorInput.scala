package model.input

import play.api.libs.json.{Json, Reads}

/** The new quality indicators (parameter codes) of a station's analysis threshold. */
case class QualityIndicatorInput(stationId: Double, thresholdCode: Int, qualityIndicators: Seq[String])

object QualityIndicatorInput {
  implicit val inputReads: Reads[QualityIndicatorInput] = Json.reads[QualityIndicatorInput]
}
