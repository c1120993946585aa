/*
 * Declares inserting a single quality-model Location through its Anorm implementation.
 */
package dao.piezometer.itf

import com.google.inject.ImplementedBy
import dao.piezometer.AnormPiezometerLocationDao
import fr.aquasys.daeau.quality.model.Location

@ImplementedBy(classOf[AnormPiezometerLocationDao])
trait PiezometerLocationDao {
  def insert(location: Location): Unit
}
