package dao.searchAnalysis.itf

import com.google.inject.ImplementedBy
import dao.searchAnalysis.AnormSampleDao
import model.searchAnalysis.Sample

@ImplementedBy(classOf[AnormSampleDao])
trait SampleDao {
  /** The samples of the operation on the qualitometer. */
  def find(operation: Double, station: Double): Seq[Sample]
}
