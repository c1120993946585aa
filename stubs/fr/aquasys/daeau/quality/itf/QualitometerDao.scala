// Stand-in for the maker's library (fr.aquasys.daeau.quality): qualitometers on PostgreSQL.
package fr.aquasys.daeau.quality.itf

import anorm.SqlParser._
import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.quality.domain.input.QualitometerInput
import fr.aquasys.daeau.quality.model.Qualitometer
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database

@ImplementedBy(classOf[AnormQualitometerDao])
trait QualitometerDao {
  def get(id: Int): Option[Qualitometer]

  /** Inserts under the next id: Some((inserted rows, id)). */
  def insert(qualitometer: QualitometerInput): Option[(Int, Double)]

  def setExecutionId(id: Int, jobExecutionId: Int): Int

  /** Stamps the update date and login. */
  def updateQualitometerDate(id: Double, user: String): Int
}

class AnormQualitometerDao @Inject()(database: Database) extends QualitometerDao {
  override def get(id: Int): Option[Qualitometer] = database.withConnection { implicit c =>
    SQL"SELECT * FROM qualitometres WHERE codequalitometre = $id".as(Qualitometer.parser.singleOpt)
  }

  override def insert(q: QualitometerInput): Option[(Int, Double)] = database.withConnection { implicit c =>
    val id = SQL"SELECT coalesce(max(codequalitometre) + 1, 1) FROM qualitometres".as(scalar[Double].single)
    val result = SQL"""INSERT INTO qualitometres (codequalitometre, code, nom, datecreation, datefermeture, x, y,
      typeprojection, altitude, commentaire, codecommune, designation, adresse, datemaj) VALUES ($id, ${q.code}, ${q.name},
      ${q.creation.map(_.toDate)}, ${q.closeDate.map(_.toDate)}, ${q.x}, ${q.y}, ${q.projection}, ${q.altitude},
      ${q.comment}, ${q.townCode}, ${q.designation}, ${q.address}, ${new DateTime().toDate})""".executeUpdate()
    Some((result, id))
  }

  override def setExecutionId(id: Int, jobExecutionId: Int): Int = database.withConnection { implicit c =>
    SQL"UPDATE qualitometres SET jobexecutionid = $jobExecutionId WHERE codequalitometre = $id".executeUpdate()
  }

  override def updateQualitometerDate(id: Double, user: String): Int = database.withConnection { implicit c =>
    SQL"UPDATE qualitometres SET datemaj = ${new DateTime().toDate}, loginmaj = $user WHERE codequalitometre = $id".executeUpdate()
  }
}
