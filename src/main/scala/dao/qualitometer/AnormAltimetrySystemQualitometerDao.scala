/*
 * Writes the altimetry systems of qualitometers as a single batched insert. Each system becomes
 * one parameter set whose names match the listed columns.
 */
package dao.qualitometer

import javax.inject.Inject

import anorm._
import dao.qualitometer.itf.AltimetrySystemQualitometerDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.AltimetrySystem
import play.api.db.Database
import util.AbstractDao

/** Altimetry systems of qualitometers (systemes_altimetriques_qualito); the link's idPiezo holds the qualitometer id. */
class AnormAltimetrySystemQualitometerDao @Inject()(implicit database: Database)
  extends AltimetrySystemQualitometerDao {

  /**
   * An empty list returns at once, which also keeps head from being taken on it. Otherwise the
   * first system's parameters and those of the rest go into one BatchSql, run on a single
   * connection.
   */
  override def insert(altimetrySystems: Seq[AltimetrySystem]): Unit = {
    if (altimetrySystems.nonEmpty) database.withConnection { implicit c =>
      BatchSql(
        AbstractDao.getStringInsert("systemes_altimetriques_qualito", List("codequalitometre", "datedebut", "datefin", "altitude",
          "codesysteme", "codeobtention", "codeprecision", "commentaire")),
        getNamedParameter(altimetrySystems.head),
        altimetrySystems.tail.map(getNamedParameter): _*
      ).execute()
    }
  }

  /**
   * Start and end dates become java.util.Date, and every None field is bound as null. Column order
   * in the insert does not matter, since values are matched by name.
   */
  private def getNamedParameter(system: AltimetrySystem): Seq[NamedParameter] = Seq[NamedParameter](
    "codequalitometre" -> system.idPiezo,
    "datedebut" -> system.startDate.map(_.toDate),
    "datefin" -> system.endDate.map(_.toDate),
    "altitude" -> system.altitude,
    "codesysteme" -> system.altimetrySystemCode,
    "codeobtention" -> system.obtentionMode,
    "codeprecision" -> system.precisionCode,
    "commentaire" -> system.comment)
}
