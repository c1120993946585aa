/*
 * Writes the landmarks of qualitometers as one batched insert. Each landmark's parameters are
 * named after the listed columns.
 */
package dao.qualitometer

import javax.inject.Inject

import anorm._
import dao.qualitometer.itf.LandmarkQualitometerDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.Landmark
import play.api.db.Database
import util.AbstractDao

/** Landmarks of qualitometers (reperes_qualito); the link's idPiezo holds the qualitometer id. */
class AnormLandmarkQualitometerDao @Inject()(implicit database: Database)
  extends LandmarkQualitometerDao {

  /**
   * Nothing is written for an empty list, and head is never taken on it. Otherwise all the rows go
   * in one BatchSql on one connection.
   */
  override def insert(landmarks: Seq[Landmark]): Unit = {
    if (landmarks.nonEmpty) database.withConnection { implicit c =>
      BatchSql(
        AbstractDao.getStringInsert("reperes_qualito", List("codequalitometre", "datedebut", "datefin", "hauteur", "commentaire")),
        getNamedParameter(landmarks.head),
        landmarks.tail.map(getNamedParameter): _*
      ).execute()
    }
  }

  /**
   * Optional dates become java.util.Date, and a None height, date or comment is bound as null.
   */
  private def getNamedParameter(landmark: Landmark): Seq[NamedParameter] = Seq[NamedParameter](
    "codequalitometre" -> landmark.idPiezo,
    "datedebut" -> landmark.startDate.map(_.toDate),
    "datefin" -> landmark.endDate.map(_.toDate),
    "hauteur" -> landmark.height,
    "commentaire" -> landmark.comment)
}
