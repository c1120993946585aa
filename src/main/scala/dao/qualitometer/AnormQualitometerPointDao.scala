/*
 * Writes the points of one qualitometer in a single batched insert. The qualitometer id is passed
 * separately and stamped on every row, whatever the points themselves hold.
 */
package dao.qualitometer

import javax.inject.Inject

import anorm._
import dao.qualitometer.itf.QualitometerPointDao
import fr.aquasys.daeau.quality.model.QualitometerPoint
import play.api.db.Database
import util.AbstractDao

class AnormQualitometerPointDao @Inject()(implicit database: Database)
  extends QualitometerPointDao {

  /**
   * An empty list writes nothing. Otherwise the first point and the rest are batched together on
   * one connection.
   */
  override def insert(points: Seq[QualitometerPoint], idQualitometer: Double): Unit = {
    if (points.nonEmpty) database.withConnection { implicit c =>
      BatchSql(
        AbstractDao.getStringInsert("qualitometre_points", List("codequalitometre", "codepoint", "code", "nom")),
        getNamedParameter(points.head, idQualitometer),
        points.tail.map(point => getNamedParameter(point, idQualitometer)): _*
      ).execute()
    }
  }

  private def getNamedParameter(point: QualitometerPoint, idQualitometer: Double): Seq[NamedParameter] = Seq[NamedParameter](
    "codequalitometre" -> idQualitometer,
    "codepoint" -> point.idPoint,
    "code" -> point.code,
    "nom" -> point.name)
}
