/*
 * Declares batch insert, lookup by piezometer and replacement of water usage links; setUsages uses
 * the caller's implicit Connection so it can run within the caller's transaction.
 */
package dao.piezometer.itf

import java.sql.Connection

import com.google.inject.ImplementedBy
import dao.piezometer.AnormWaterUsageLinkPiezoDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.WaterUsageLinkPiezo

@ImplementedBy(classOf[AnormWaterUsageLinkPiezoDao])
trait WaterUsageLinkPiezoDao {
  def insert(waterUsagesLinkPiezo: Seq[WaterUsageLinkPiezo]): Unit
  def getUsages(idPiezo: Double): Seq[WaterUsageLinkPiezo]
  def setUsages(idPiezo: Double, usages: Seq[WaterUsageLinkPiezo])(implicit c: Connection): Int
}
