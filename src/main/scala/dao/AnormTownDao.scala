/*
 * Stores a town as one row of the communes table, binding its code, name and department to the
 * insert's named parameters.
 */
package dao

import javax.inject.Inject

import anorm._
import model.Town
import play.api.db.Database

import util.AbstractDao

class AnormTownDao @Inject() (implicit database: Database)
  extends TownDao {

  /**
    * Insert a town
    * @param town The town to insert
    */
  def insert(town: Town): Unit =  {
    // The connection exists only inside this block, and the result of execute is discarded.
    database.withConnection( implicit  c =>
      AbstractDao.insert("communes", List("codecommune", "nom", "numdept")).on(
        'codecommune -> town.townCode,
        'nom -> town.townName,
        'numdept -> town.dept
      ).execute()
    )
  }
}
