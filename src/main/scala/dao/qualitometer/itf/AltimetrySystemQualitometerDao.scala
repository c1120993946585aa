/*
 * Contract for saving qualitometer altimetry systems, bound by default to its Anorm
 * implementation.
 */
package dao.qualitometer.itf

import com.google.inject.ImplementedBy
import dao.qualitometer.AnormAltimetrySystemQualitometerDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.AltimetrySystem

@ImplementedBy(classOf[AnormAltimetrySystemQualitometerDao])
trait AltimetrySystemQualitometerDao {
  def insert(altimetrySystems: Seq[AltimetrySystem]): Unit
}
