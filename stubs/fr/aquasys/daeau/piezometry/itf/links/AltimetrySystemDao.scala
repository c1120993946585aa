// Stand-in for the maker's library (fr.aquasys.daeau.piezometry): the altimetry systems of piezometers (table systemes_altimetriques).
package fr.aquasys.daeau.piezometry.itf.links

import java.sql.Connection

import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.piezometry.model.piezometerLinks.AltimetrySystem
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormAltimetrySystemDao])
trait AltimetrySystemDao {
  def get(idPiezo: Int): Seq[AltimetrySystem]

  /**
   * Replaces the piezometer's altimetry systems and returns the inserted row count. Runs on the caller's connection when one is
   * in implicit scope (so it joins the caller's transaction), else in a transaction of its own.
   */
  def setAltimetrySystems(idPiezo: Int, values: Seq[AltimetrySystem])(implicit c: Connection = null): Int
}

class AnormAltimetrySystemDao @Inject()(database: Database) extends AltimetrySystemDao {
  override def get(idPiezo: Int): Seq[AltimetrySystem] = database.withConnection { implicit c =>
    SQL"SELECT * FROM systemes_altimetriques WHERE codepiezometre = $idPiezo ORDER BY datedebut".as(AltimetrySystem.parser.*)
  }

  override def setAltimetrySystems(idPiezo: Int, values: Seq[AltimetrySystem])(implicit c: Connection = null): Int =
    if (c == null) database.withTransaction(replace(idPiezo, values)(_)) else replace(idPiezo, values)(c)

  private def replace(idPiezo: Int, values: Seq[AltimetrySystem])(implicit c: Connection): Int = {
    SQL"DELETE FROM systemes_altimetriques WHERE codepiezometre = $idPiezo".executeUpdate()
    values.map(l => SQL"""INSERT INTO systemes_altimetriques (codepiezometre, datedebut, datefin, altitude, codesysteme, codeobtention, codeprecision, commentaire)
      VALUES ($idPiezo, ${l.startDate.map(_.toDate)}, ${l.endDate.map(_.toDate)}, ${l.altitude}, ${l.altimetrySystemCode}, ${l.obtentionMode}, ${l.precisionCode}, ${l.comment})""".executeUpdate()).sum
  }
}
