package dao

import com.google.inject.ImplementedBy
import model.Town

/**
 * Guice binds this trait to AnormTownDao by default.
 */
@ImplementedBy(classOf[AnormTownDao])
trait TownDao {

  /**
    * Insert a town
    * @param town The town to insert
    */
  def insert(town: Town): Unit
}
