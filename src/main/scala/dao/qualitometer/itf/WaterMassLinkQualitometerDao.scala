/*
 * Contract for linking a qualitometer to a water mass, bound by default to its Anorm
 * implementation.
 */
package dao.qualitometer.itf

import com.google.inject.ImplementedBy
import dao.qualitometer.AnormWaterMassLinkQualitometerDao

@ImplementedBy(classOf[AnormWaterMassLinkQualitometerDao])
trait WaterMassLinkQualitometerDao {
  def insert(idQualitometer: Double, waterMasseCode: String): Unit
}
