/*
 * Contract for reading qualitometer links by a code or in full, bound by default to
 * AnormQualitometerLinkDao.
 */
package dao.qualitometer.itf

import com.google.inject.ImplementedBy
import dao.qualitometer.AnormQualitometerLinkDao
import model.QualitometerLink

@ImplementedBy(classOf[AnormQualitometerLinkDao])
trait QualitometerLinkDao {
  def get(code: String): Seq[QualitometerLink]
  def getStations(code: String): Seq[QualitometerLink]
  def getAll(): Seq[QualitometerLink]
}
