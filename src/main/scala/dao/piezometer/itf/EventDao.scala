/*
 * Declares inserting a batch of events under one piezometer id.
 */
package dao.piezometer.itf

import com.google.inject.ImplementedBy
import dao.piezometer.AnormEventDao
import model.Event

@ImplementedBy(classOf[AnormEventDao])
trait EventDao {
  def insert(events: Seq[Event], idpiezo: Int): Unit
}
