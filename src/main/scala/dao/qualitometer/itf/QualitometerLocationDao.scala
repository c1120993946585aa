/*
 * Contract for saving a qualitometer location, bound by default to AnormQualitometerLocationDao.
 */
package dao.qualitometer.itf

import com.google.inject.ImplementedBy
import dao.qualitometer.AnormQualitometerLocationDao
import fr.aquasys.daeau.quality.model.Location

@ImplementedBy(classOf[AnormQualitometerLocationDao])
trait QualitometerLocationDao {
  def insert(location: Location): Unit
}
