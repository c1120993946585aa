/*
 * Contract for qualitometer events, bound by default to AnormQualitometerEventDao. Every
 * single-event call addresses an event by the qualitometer id and the event's number.
 */
package dao.event.itf

import com.google.inject.ImplementedBy
import dao.event.AnormQualitometerEventDao
import fr.aquasys.daeau.quality.domain.input.QualitometerEventInput
import fr.aquasys.daeau.quality.model.QualitometerEvent

@ImplementedBy(classOf[AnormQualitometerEventDao])
trait QualitometerEventDao {
  def getAll(): Seq[QualitometerEvent]

  def getAll(idQualitometer: Double): Seq[QualitometerEvent]

  def get(idQualitometer: Double, number: Int): Option[QualitometerEvent]

  /** Stores the event under the qualitometer's next number and returns it. */
  def insert(event: QualitometerEventInput): QualitometerEvent

  /**
   * Returns the number of rows rewritten, 0 when the key matches no event.
   */
  def update(event: QualitometerEvent): Int

  def delete(idQualitometer: Double, number: Int): Int
}
