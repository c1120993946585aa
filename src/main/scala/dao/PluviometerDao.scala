package dao

import com.google.inject.ImplementedBy
import model.pluviometer.Pluviometer

/**
 * Guice binds this trait to AnormPluviometerDao by default.
 */
@ImplementedBy(classOf[AnormPluviometerDao])
trait PluviometerDao {
  def find(code: String): Option[Pluviometer]

  /** Some(inserted rows), None when the insert failed. */
  def insert(pluviometer: Pluviometer): Option[Int]
}
