/*
 * Declares water mass links of piezometers: insert one link, look links up by water mass code or
 * by piezometer, and replace a piezometer's links.
 */
package dao.piezometer.itf

import java.sql.Connection

import com.google.inject.ImplementedBy
import dao.piezometer.AnormWaterMassLinkPiezoDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.WatermassLinkPiezometer

@ImplementedBy(classOf[AnormWaterMassLinkPiezoDao])
trait WaterMassLinkPiezoDao {
  def insert(idPiezo: Double,
             waterMasseCode: String): Unit
  def get(watermassCode: String): Seq[WatermassLinkPiezometer]
  def getWatermasses(idPiezo: Double): Seq[WatermassLinkPiezometer]
  /**
   * Unlike the other methods here, takes an Int piezometer id and the caller's implicit
   * Connection.
   */
  def setWatermassLinks(idPiezo: Int, watermasses: Seq[WatermassLinkPiezometer])
                       (implicit c: Connection): Int
}
