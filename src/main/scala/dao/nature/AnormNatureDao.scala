/*
 * Reads station natures from the natures table, either one by its code or all of them sorted by
 * code.
 */
package dao.nature

import javax.inject.Inject

import anorm._
import dao.nature.itf.NatureDao
import model.Nature
import play.api.db.Database

class AnormNatureDao @Inject()(implicit database: Database) extends NatureDao {
  /**
   * None when no row has this code.
   */
  override def find(code: Int): Option[Nature] = database.withConnection { implicit c =>
    SQL"SELECT * FROM natures WHERE code = $code".as(Nature.parser.singleOpt)
  }

  override def getAll(): Seq[Nature] = database.withConnection { implicit c =>
    SQL"SELECT * FROM natures ORDER BY code".as(Nature.parser.*)
  }
}
