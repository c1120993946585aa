package dao.searchAnalysis.itf

import com.google.inject.ImplementedBy
import dao.searchAnalysis.AnormAnalysisDao
import model.searchAnalysis.Analysis

@ImplementedBy(classOf[AnormAnalysisDao])
trait AnalysisDao {
  /** The analyses of the sample made for the station of the code. */
  def findBySample(sampleId: Double, code: String): Seq[Analysis]
}
