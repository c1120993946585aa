/*
 * Reads the analyses of one sample at one station code, ordered by analysis code. The result is an
 * empty list when none match.
 */
package dao.searchAnalysis

import anorm._
import dao.searchAnalysis.itf.AnalysisDao
import javax.inject.Inject
import model.searchAnalysis.Analysis
import play.api.db.Database

class AnormAnalysisDao @Inject()(implicit database: Database) extends AnalysisDao {

  override def findBySample(sampleId: Double, code: String): Seq[Analysis] = database.withConnection { implicit c =>
    SQL"SELECT * FROM analyses WHERE codeprelevement = $sampleId AND codestation = $code ORDER BY codeanalyse"
      .as(Analysis.parser.*)
  }
}
