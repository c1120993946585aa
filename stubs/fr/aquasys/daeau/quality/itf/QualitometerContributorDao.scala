// Stand-in for the maker's library (fr.aquasys.daeau.quality): contributor links of qualitometers on PostgreSQL.
package fr.aquasys.daeau.quality.itf

import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.quality.model.QualitometerContributorLink
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormQualitometerContributorDao])
trait QualitometerContributorDao {
  def getAll: Seq[QualitometerContributorLink]
  def deleteAll(id: Double): Int
  def insert(link: QualitometerContributorLink): Int
}

class AnormQualitometerContributorDao @Inject()(database: Database) extends QualitometerContributorDao {
  override def getAll: Seq[QualitometerContributorLink] = database.withConnection { implicit c =>
    SQL"SELECT * FROM lien_qualito_intervenants ORDER BY codequalitometre, codeintervenant".as(QualitometerContributorLink.parser.*)
  }

  override def deleteAll(id: Double): Int = database.withConnection { implicit c =>
    SQL"DELETE FROM lien_qualito_intervenants WHERE codequalitometre = $id".executeUpdate()
  }

  override def insert(link: QualitometerContributorLink): Int = database.withConnection { implicit c =>
    SQL"""INSERT INTO lien_qualito_intervenants (codequalitometre, codeintervenant, typeintervenant, datedebut, datefin)
      VALUES (${link.idStation}, ${link.idContributor}, ${link.contributorType}, ${link.startDate.map(_.toDate)},
      ${link.endDate.map(_.toDate)})""".executeUpdate()
  }
}
