/*
 * Contract for writing network links and for reading qualitometer–network links, either all of
 * them or those of one network. It is bound by default to AnormNetworkLinkQualitometerDao.
 */
package dao.qualitometer.itf

import com.google.inject.ImplementedBy
import dao.qualitometer.AnormNetworkLinkQualitometerDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.NetworkLink
import model.QualitometerNetworkLink

@ImplementedBy(classOf[AnormNetworkLinkQualitometerDao])
trait NetworkLinkQualitometerDao {
  def insert(networksLinks: Seq[NetworkLink]): Unit
  def getAll(): Seq[QualitometerNetworkLink]
  def getByNetwork(idNetwork: Double): Seq[QualitometerNetworkLink]
}
