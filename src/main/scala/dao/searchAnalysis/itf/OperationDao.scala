package dao.searchAnalysis.itf

import com.google.inject.ImplementedBy
import dao.searchAnalysis.AnormOperationDao
import model.searchAnalysis.OperationOutput

@ImplementedBy(classOf[AnormOperationDao])
trait OperationDao {
  /** The operation of the code on the qualitometer of the code. */
  def find(operation: Double, station: Double): Option[OperationOutput]

  def getAll: Seq[OperationOutput]
}
