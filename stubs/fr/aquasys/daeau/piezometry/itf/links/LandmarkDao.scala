// Stand-in for the maker's library (fr.aquasys.daeau.piezometry): the landmarks of piezometers (table reperes).
package fr.aquasys.daeau.piezometry.itf.links

import java.sql.Connection

import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.piezometry.model.piezometerLinks.Landmark
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormLandmarkDao])
trait LandmarkDao {
  def get(idPiezo: Int): Seq[Landmark]

  /**
   * Replaces the piezometer's landmarks and returns the inserted row count. Runs on the caller's connection when one is
   * in implicit scope (so it joins the caller's transaction), else in a transaction of its own.
   */
  def setLandmarks(idPiezo: Int, values: Seq[Landmark])(implicit c: Connection = null): Int
}

class AnormLandmarkDao @Inject()(database: Database) extends LandmarkDao {
  override def get(idPiezo: Int): Seq[Landmark] = database.withConnection { implicit c =>
    SQL"SELECT * FROM reperes WHERE codepiezometre = $idPiezo ORDER BY datedebut".as(Landmark.parser.*)
  }

  override def setLandmarks(idPiezo: Int, values: Seq[Landmark])(implicit c: Connection = null): Int =
    if (c == null) database.withTransaction(replace(idPiezo, values)(_)) else replace(idPiezo, values)(c)

  private def replace(idPiezo: Int, values: Seq[Landmark])(implicit c: Connection): Int = {
    SQL"DELETE FROM reperes WHERE codepiezometre = $idPiezo".executeUpdate()
    values.map(l => SQL"""INSERT INTO reperes (codepiezometre, datedebut, datefin, hauteur, commentaire)
      VALUES ($idPiezo, ${l.startDate.map(_.toDate)}, ${l.endDate.map(_.toDate)}, ${l.height}, ${l.comment})""".executeUpdate()).sum
  }
}
