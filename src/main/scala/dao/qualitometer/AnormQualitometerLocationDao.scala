/*
 * Inserts one qualitometer's coordinates with their projection code as one row per call.
 */
package dao.qualitometer

import javax.inject.Inject

import anorm._
import dao.qualitometer.itf.QualitometerLocationDao
import fr.aquasys.daeau.quality.model.Location
import play.api.db.Database
import util.AbstractDao

class AnormQualitometerLocationDao @Inject()(implicit database: Database)
  extends QualitometerLocationDao {

  override def insert(location: Location): Unit = database.withConnection { implicit c =>
    // The station id, the projection and x and y are bound by name, one for each column listed.
    AbstractDao.insert("qualitometre_localisations", List("codequalitometre", "codeprojection", "x", "y"))
      .on(
        'codequalitometre -> location.stationId,
        'codeprojection -> location.projection,
        'x -> location.x,
        'y -> location.y).execute()
  }
}
