/*
 * Contract for saving the events of one qualitometer, bound by default to
 * AnormEventQualitometerDao.
 */
package dao.qualitometer.itf

import com.google.inject.ImplementedBy
import dao.qualitometer.AnormEventQualitometerDao
import model.Event

@ImplementedBy(classOf[AnormEventQualitometerDao])
trait EventQualitometerDao {
  def insert(events: Seq[Event], idqualito: Double): Unit
}
