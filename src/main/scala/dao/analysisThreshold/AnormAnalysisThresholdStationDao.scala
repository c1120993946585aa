/*
 * Stores station analysis thresholds in seuils_analyses_stations and their quality indicator
 * parameter codes in indicateurs_qualite, both keyed by station code and threshold code. Reads
 * rebuild each threshold's qualityIndicators list from the second table. Writes that touch both
 * tables run in one transaction, so a failure rolls back both. Indicators are replaced by delete
 * then insert and never edited in place.
 */
package dao.analysisThreshold

import java.sql.Connection
import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import dao.analysisThreshold.itf.AnalysisThresholdStationDao
import model.AnalysisThresholdStation
import model.input.QualityIndicatorInput
import play.api.db.Database

class AnormAnalysisThresholdStationDao @Inject()(implicit database: Database) extends AnalysisThresholdStationDao {
  override def getAll(): Seq[AnalysisThresholdStation] = database.withConnection { implicit c =>
    // Loads every indicator in one query and groups them by (station, threshold) instead of
    // querying per threshold; sorting by parameter code before grouping keeps each group's list
    // sorted, since groupBy keeps element order within a group.
    val indicators = SQL"select codestation, codeseuil, codeparametre from indicateurs_qualite order by codeparametre"
      .as((SqlParser.get[Double]("codestation") ~ int("codeseuil") ~ str("codeparametre")).*)
      .groupBy { case stationId ~ thresholdCode ~ _ => (stationId, thresholdCode) }
    // A threshold without indicators gets Nil; e.g. indicator rows (1.0, 5, A) and (1.0, 5, B)
    // give threshold (1.0, 5) the list [A, B].
    SQL"select * from seuils_analyses_stations order by codestation, codeseuil".as(AnalysisThresholdStation.parser.*)
      .map(a => a.copy(qualityIndicators = indicators.getOrElse((a.stationId, a.thresholdCode), Nil).map { case _ ~ _ ~ p => p }))
  }

  override def get(stationId: Double, thresholdCode: Int): Option[AnalysisThresholdStation] = database.withConnection { implicit c =>
    SQL"select * from seuils_analyses_stations where codestation = $stationId and codeseuil = $thresholdCode"
      .as(AnalysisThresholdStation.parser.singleOpt)
      .map(_.copy(qualityIndicators = SQL"""select codeparametre from indicateurs_qualite
           where codestation = $stationId and codeseuil = $thresholdCode order by codeparametre""".as(str("codeparametre").*)))
  }

  /**
   * Returns the threshold row count only; the indicator inserts are not added to it.
   */
  override def insert(a: AnalysisThresholdStation): Int = database.withTransaction { implicit c =>
    val result = SQL"insert into seuils_analyses_stations (codestation, codeseuil) values (${a.stationId}, ${a.thresholdCode})"
      .executeUpdate()
    insertIndicators(a.stationId, a.thresholdCode, a.qualityIndicators)
    result
  }

  /**
   * The existence check runs inside the same transaction before indicators are replaced; Some
   * counts inserted indicators, so an empty list gives Some(0).
   */
  override def updateQualityIndicators(input: QualityIndicatorInput): Option[Int] = database.withTransaction { implicit c =>
    val exists = SQL"""select count(*) from seuils_analyses_stations
         where codestation = ${input.stationId} and codeseuil = ${input.thresholdCode}""".as(scalar[Long].single) > 0
    if (exists) {
      deleteIndicators(input.stationId, input.thresholdCode)
      Some(insertIndicators(input.stationId, input.thresholdCode, input.qualityIndicators))
    } else None
  }

  /**
   * Indicators are deleted before their threshold; the returned count is of threshold rows only.
   */
  override def delete(stationId: Double, thresholdCode: Int): Int = database.withTransaction { implicit c =>
    deleteIndicators(stationId, thresholdCode)
    SQL"delete from seuils_analyses_stations where codestation = $stationId and codeseuil = $thresholdCode".executeUpdate()
  }

  /**
   * One insert per parameter code, summed: e.g. three codes give 3, an empty list gives 0.
   */
  private def insertIndicators(stationId: Double, thresholdCode: Int, parameters: Seq[String])(implicit c: Connection): Int =
    parameters.map(parameter => SQL"""insert into indicateurs_qualite (codestation, codeseuil, codeparametre)
         values ($stationId, $thresholdCode, $parameter)""".executeUpdate()).sum

  private def deleteIndicators(stationId: Double, thresholdCode: Int)(implicit c: Connection): Int =
    SQL"delete from indicateurs_qualite where codestation = $stationId and codeseuil = $thresholdCode".executeUpdate()
}
