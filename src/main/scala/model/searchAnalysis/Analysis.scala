package model.searchAnalysis

import anorm.SqlParser._
import anorm._
import org.joda.time.DateTime

/**
 * The result of one parameter analysed in a sample (table analyses); code is the code of the analysed station.
 */
case class Analysis(id: Double, sampleId: Double, code: String, parameterCode: String, result: Option[Double] = None,
                    unitCode: Option[String] = None, analysisDate: Option[DateTime] = None)

object Analysis {
  val parser: RowParser[Analysis] = {
    get[Double]("codeanalyse") ~ get[Double]("codeprelevement") ~ str("codestation") ~ str("codeparametre") ~
      get[Option[Double]]("resultat") ~ get[Option[String]]("codeunite") ~ get[Option[DateTime]]("dateanalyse") map {
      case id ~ sampleId ~ code ~ parameterCode ~ result ~ unitCode ~ analysisDate =>
        Analysis(id, sampleId, code, parameterCode, result, unitCode, analysisDate)
    }
  }
}
