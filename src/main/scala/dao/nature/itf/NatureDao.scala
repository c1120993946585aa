/*
 * Lookup contract for natures, bound by default to AnormNatureDao.
 */
package dao.nature.itf

import com.google.inject.ImplementedBy
import dao.nature.AnormNatureDao
import model.Nature

@ImplementedBy(classOf[AnormNatureDao])
trait NatureDao {
  def find(code: Int): Option[Nature]
  def getAll(): Seq[Nature]
}
