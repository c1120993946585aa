/*
 * Declares a batch insert of despoliation links to piezometers, bound by Guice to its Anorm
 * implementation.
 */
package dao.piezometer.itf

import com.google.inject.ImplementedBy
import dao.piezometer.AnormDespoliationLinkPiezoDao
import model.piezometer.DespoliationLinkPiezo

@ImplementedBy(classOf[AnormDespoliationLinkPiezoDao])
trait DespoliationLinkPiezoDao {
  def insert(despoliationsLinkPiezo: Seq[DespoliationLinkPiezo]): Unit
}
