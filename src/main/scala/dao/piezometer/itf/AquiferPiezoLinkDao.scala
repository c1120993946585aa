/*
 * Declares reading and replacing the aquifer links of one piezometer; setAquifers runs on a
 * Connection the caller supplies implicitly.
 */
package dao.piezometer.itf

import java.sql.Connection

import com.google.inject.ImplementedBy
import dao.piezometer.AnormAquiferPiezoLinkDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.AquiferPiezoLink

@ImplementedBy(classOf[AnormAquiferPiezoLinkDao])
trait AquiferPiezoLinkDao {
  def getAquifers(idPiezo: Double): Seq[AquiferPiezoLink]
  def setAquifers(idPiezo: Double, aquifers: Seq[AquiferPiezoLink])(implicit c: Connection): Int
}
