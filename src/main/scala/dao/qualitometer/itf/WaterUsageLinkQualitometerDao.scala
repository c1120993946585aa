/*
 * Contract for saving water usage links given as WaterUsageLinkPiezo, bound by default to
 * AnormWaterUsageLinkQualitometerDao.
 */
package dao.qualitometer.itf

import com.google.inject.ImplementedBy
import dao.qualitometer.AnormWaterUsageLinkQualitometerDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.WaterUsageLinkPiezo

@ImplementedBy(classOf[AnormWaterUsageLinkQualitometerDao])
trait WaterUsageLinkQualitometerDao {
  def insert(waterUsagesLinkPiezo: Seq[WaterUsageLinkPiezo]): Unit
}
