/*
 * Reads operations from the operations table, either one by its operation and qualitometer codes
 * or all of them ordered by qualitometer, then operation.
 */
package dao.searchAnalysis

import anorm._
import dao.searchAnalysis.itf.OperationDao
import javax.inject.Inject
import model.searchAnalysis.OperationOutput
import play.api.db.Database

class AnormOperationDao @Inject()(implicit database: Database) extends OperationDao {

  /**
   * None when no row matches. singleOpt raises an error if the pair matches several rows.
   */
  override def find(operation: Double, station: Double): Option[OperationOutput] = database.withConnection { implicit c =>
    SQL"SELECT * FROM operations WHERE codeoperation = $operation AND codequalitometre = $station"
      .as(OperationOutput.parser.singleOpt)
  }

  override def getAll: Seq[OperationOutput] = database.withConnection { implicit c =>
    SQL"SELECT * FROM operations ORDER BY codequalitometre, codeoperation".as(OperationOutput.parser.*)
  }
}
