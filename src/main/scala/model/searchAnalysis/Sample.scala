/*
 * Reads a prelevements row into a Sample, the four columns taken in order; a NULL dateprelevement
 * becomes None and the other columns must be present.
 */
package model.searchAnalysis

import anorm.SqlParser._
import anorm._
import org.joda.time.DateTime

/**
 * A sample taken during an operation on a qualitometer (table prelevements).
 */
case class Sample(id: Double, operationId: Double, qualitometerId: Double, sampleDate: Option[DateTime] = None)

object Sample {
  val parser: RowParser[Sample] = {
    get[Double]("codeprelevement") ~ get[Double]("codeoperation") ~ get[Double]("codequalitometre") ~
      get[Option[DateTime]]("dateprelevement") map {
      case id ~ operationId ~ qualitometerId ~ sampleDate => Sample(id, operationId, qualitometerId, sampleDate)
    }
  }
}
