/*
 * Declares inserting, reading and replacing the network links of a piezometer, keyed here by an
 * Int id rather than a Double.
 */
package dao.piezometer.itf

import java.sql.Connection

import com.google.inject.ImplementedBy
import dao.piezometer.AnormNetworkLinkPiezoDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.NetworkLink

@ImplementedBy(classOf[AnormNetworkLinkPiezoDao])
trait NetworkLinkPiezoDao {
  def insert(networksLinks: Seq[NetworkLink]): Unit
  def getNetworks(idPiezo: Int): Seq[NetworkLink]
  def setNetworks(idPiezo: Int, networks: Seq[NetworkLink])(implicit c: Connection): Int
}
