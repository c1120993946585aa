/*
 * Declares a batch insert of measurement modes, with Guice defaulting to the Anorm implementation.
 */
package dao.piezometer.itf

import com.google.inject.ImplementedBy
import dao.piezometer.AnormMeasurementModeDao
import model.piezometer.MeasurementMode

@ImplementedBy(classOf[AnormMeasurementModeDao])
trait MeasurementModeDao {
  def insert(measurements: Seq[MeasurementMode]): Unit
}
