/*
 * Reads the samples of one operation on one qualitometer, ordered by sample code. The result is an
 * empty list when none match.
 */
package dao.searchAnalysis

import anorm._
import dao.searchAnalysis.itf.SampleDao
import javax.inject.Inject
import model.searchAnalysis.Sample
import play.api.db.Database

class AnormSampleDao @Inject()(implicit database: Database) extends SampleDao {

  override def find(operation: Double, station: Double): Seq[Sample] = database.withConnection { implicit c =>
    SQL"""SELECT * FROM prelevements WHERE codeoperation = $operation AND codequalitometre = $station
          ORDER BY codeprelevement""".as(Sample.parser.*)
  }
}
