/*
 * Writes measurement modes to the modes_mesures table as one batch insert, with the
 * JodaParameterMetaData import letting Joda date-time values be bound as parameters.
 */
package dao.piezometer

import javax.inject.Inject

import anorm._
import anorm.JodaParameterMetaData._
import dao.piezometer.itf.MeasurementModeDao
import model.piezometer.MeasurementMode
import play.api.db.Database

class AnormMeasurementModeDao @Inject()(implicit database: Database) extends MeasurementModeDao {

override def insert(measurements: Seq[MeasurementMode]): Unit = {
  // Empty input returns without opening a connection, since BatchSql needs values.head as its
  // first parameter set.
  if (measurements.nonEmpty) {
    database.withConnection { implicit c =>
      // distinct drops modes that are equal by equals, so each is inserted once in this batch.
      val values = measurements.distinct.map(measurement => Seq[NamedParameter](
        "codepiezometre" -> measurement.idPiezo,
        "datedebut" -> measurement.startDate,
        "datefin" -> measurement.endDate,
        "methode" -> measurement.method,
        "periodicite" -> measurement.periodicity))
      // Each value tuple is bound as a set of parameters of a batch statement
      BatchSql(
        "INSERT INTO modes_mesures(codepiezometre, datedebut, datefin, methode, periodicite) " +
          "VALUES({codepiezometre},{datedebut},{datefin},{methode},{periodicite})",
        values.head,
        values.tail: _*).execute()
    }
  }
}
}
