// Stand-in for the maker's library (fr.aquasys.daeau.station): the contributors linked to piezometers (table lien_piezo_intervenants).
package fr.aquasys.daeau.station.itf

import java.sql.Connection

import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.station.model.StationContributorLink
import javax.inject.Inject
import play.api.db.Database

/**
 * Reads piezometer contributor links on their own connections, while setContributorLinks deletes
 * then reinserts them on the caller's connection, so both steps share whatever transaction the
 * caller opened.
 */
@ImplementedBy(classOf[AnormStationContributorDao])
trait StationContributorDao {
  def findPiezoLink(idPiezo: Double): Seq[StationContributorLink]
  def getAllLinksPiezo: Seq[StationContributorLink]
  /** Replaces the piezometer's links on the caller's connection; returns the inserted row count. */
  def setContributorLinks(idPiezo: Int, links: Seq[StationContributorLink])(c: Connection): Int
}

class AnormStationContributorDao @Inject()(database: Database) extends StationContributorDao {
  override def findPiezoLink(idPiezo: Double): Seq[StationContributorLink] = database.withConnection { implicit c =>
    SQL"SELECT * FROM lien_piezo_intervenants WHERE codepiezometre = $idPiezo".as(StationContributorLink.piezoParser.*)
  }

  override def getAllLinksPiezo: Seq[StationContributorLink] = database.withConnection { implicit c =>
    SQL"SELECT * FROM lien_piezo_intervenants".as(StationContributorLink.piezoParser.*)
  }

  override def setContributorLinks(idPiezo: Int, links: Seq[StationContributorLink])(c: Connection): Int = {
    implicit val connection: Connection = c
    SQL"DELETE FROM lien_piezo_intervenants WHERE codepiezometre = $idPiezo".executeUpdate()
    links.map(link =>
      SQL"""INSERT INTO lien_piezo_intervenants (codepiezometre, codeintervenant, datedebut, datefin, typeintervenant)
            VALUES ($idPiezo, ${link.idContributor}, ${link.startDate.map(_.toDate)}, ${link.endDate.map(_.toDate)},
            ${link.contributionType})""".executeUpdate()
    ).sum
  }
}
