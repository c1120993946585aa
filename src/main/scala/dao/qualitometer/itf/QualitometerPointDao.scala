/*
 * Contract for saving the points of one qualitometer, bound by default to
 * AnormQualitometerPointDao.
 */
package dao.qualitometer.itf

import com.google.inject.ImplementedBy
import dao.qualitometer.AnormQualitometerPointDao
import fr.aquasys.daeau.quality.model.QualitometerPoint

@ImplementedBy(classOf[AnormQualitometerPointDao])
trait QualitometerPointDao {
  def insert(points: Seq[QualitometerPoint], idQualitometer: Double): Unit
}
