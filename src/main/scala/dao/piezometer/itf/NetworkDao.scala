/*
 * Declares network lookups by mnemonic or by numeric id, a full listing and a batch insert.
 */
package dao.piezometer.itf

import com.google.inject.ImplementedBy
import dao.piezometer.AnormNetworkDao
import fr.aquasys.daeau.referentials.network.model.Network
import model.QualitometerNetworkLink

@ImplementedBy(classOf[AnormNetworkDao])
trait NetworkDao {
  def get(mnemonic: String): Option[Network]
  def find(id: Double): Option[Network]
  def getAll: Seq[Network]
  def insert(networks: Seq[Network]): Unit
  /**
   * Takes table names and a code definition as strings, letting one method serve different link
   * and type tables.
   */
  def findNetworksByStation(id: Double, linkTable: String, typeTable: String, codeDefinition: String): Seq[QualitometerNetworkLink]
}
