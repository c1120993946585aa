/*
 * Shapes an analysis for JSON answers. It carries the operation code supplied by the caller, and
 * its date is written as an epoch-millisecond number.
 */
package domain.output

import model.searchAnalysis.Analysis
import org.joda.time.DateTime
import play.api.libs.json.{JodaWrites, Json, OWrites, Writes}

/**
 * An analysis as answered to callers, with the operation of its sample.
 */
case class AnalysisOutput(id: Double, operation: Double, sample: Double, code: String, parameterCode: String,
                          result: Option[Double], unitCode: Option[String], analysisDate: Option[DateTime])

object AnalysisOutput {
  /**
   * Being private and implicit, this number format applies only to the writes derived in this
   * object.
   */
  private implicit val dateWrites: Writes[DateTime] = JodaWrites.JodaDateTimeNumberWrites
  implicit val analysisOutputWrites: OWrites[AnalysisOutput] = Json.writes[AnalysisOutput]

  /**
   * The operation is taken from the argument, while every other field is copied from the analysis.
   */
  def toAnalysisOutput(analysis: Analysis, operation: Double): AnalysisOutput =
    AnalysisOutput(analysis.id, operation, analysis.sampleId, analysis.code, analysis.parameterCode, analysis.result,
      analysis.unitCode, analysis.analysisDate)
}
