/*
 * Writes one location (station id, projection and x/y coordinates) as a row of
 * piezometre_localisations, using a connection from the injected Play database.
 */
package dao.piezometer

import javax.inject.Inject

import anorm._
import dao.piezometer.itf.PiezometerLocationDao
import fr.aquasys.daeau.quality.model.Location
import play.api.db.Database
import util.AbstractDao

class AnormPiezometerLocationDao @Inject()(implicit database: Database)
  extends PiezometerLocationDao {

  def insert(location: Location) {
    // Each call borrows its own pooled connection, which is released when the block ends.
    database.withConnection { implicit c =>
      AbstractDao.insert("piezometre_localisations",
        List("codepiezometre", "codeprojection", "x", "y"))
        .on(
          'codepiezometre -> location.stationId,
          'codeprojection -> location.projection,
          'x -> location.x,
          'y -> location.y).execute()
    }
  }
}
