/*
 * Data access contract for station analysis thresholds, addressed by station id and threshold
 * code, which Guice binds by default to the Anorm implementation.
 */
package dao.analysisThreshold.itf

import com.google.inject.ImplementedBy
import dao.analysisThreshold.AnormAnalysisThresholdStationDao
import model.AnalysisThresholdStation
import model.input.QualityIndicatorInput

@ImplementedBy(classOf[AnormAnalysisThresholdStationDao])
trait AnalysisThresholdStationDao {
  def getAll(): Seq[AnalysisThresholdStation]

  def get(stationId: Double, thresholdCode: Int): Option[AnalysisThresholdStation]

  def insert(analysisThresholdStation: AnalysisThresholdStation): Int

  /** Replaces the quality indicators; None when the station has no such threshold. */
  def updateQualityIndicators(input: QualityIndicatorInput): Option[Int]

  def delete(stationId: Double, thresholdCode: Int): Int
}
