/*
 * Stores the links between a piezometer and its networks in the lien_piezo_reseaux table using
 * Anorm SQL. insert and getNetworks each borrow their own connection from the injected Database.
 * setNetworks runs on a connection supplied by the caller.
 */
package dao.piezometer

import java.sql.Connection

import javax.inject.Inject

import anorm._
import dao.piezometer.itf.NetworkLinkPiezoDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.NetworkLink
import play.api.db.Database

class AnormNetworkLinkPiezoDao @Inject()(implicit database: Database) extends NetworkLinkPiezoDao{
  override def insert(networksLinks: Seq[NetworkLink]): Unit = {
      // An empty sequence returns without borrowing a connection.
      if(networksLinks.nonEmpty) {
        database.withConnection { implicit c =>
          // distinct removes equal links first, so two identical links produce one row; each
          // remaining link is a separate INSERT.
          networksLinks.distinct.foreach { networkLink =>
            SQL"""INSERT INTO lien_piezo_reseaux
                      (codepiezometre, codereseau, datedebut, datefin)
                      VALUES (
                        ${networkLink.idPiezo},
                        ${networkLink.idNetwork},
                        ${networkLink.startDate.map(_.toDate)},
                        ${networkLink.endDate.map(_.toDate)}
                      )""".executeUpdate()
          }
        }
      }
  }

  override def getNetworks(idPiezo: Int): Seq[NetworkLink] = database.withConnection { implicit c =>
    SQL"select * from lien_piezo_reseaux where codepiezometre = $idPiezo".as(NetworkLink.parser.*)
  }

  /**
   * Deletes every row for idPiezo, then inserts each network under idPiezo rather than the link's
   * own idPiezo. Returns only the summed insert counts, so three networks give 3. Duplicates are
   * kept, unlike insert.
   */
  override def setNetworks(idPiezo: Int, networks: Seq[NetworkLink])(implicit c: Connection): Int = {
    SQL"DELETE from lien_piezo_reseaux where codepiezometre = $idPiezo".executeUpdate()
    networks.map(network =>
      SQL"""INSERT INTO lien_piezo_reseaux (codepiezometre, codereseau, datedebut, datefin)
        VALUES (
           $idPiezo,
           ${network.idNetwork},
           ${network.startDate.map(_.toDate)},
           ${network.endDate.map(_.toDate)}
        )""".executeUpdate()
    ).sum
  }

  /**
   * Builds named parameters keyed by the table's column names.
   */
  private def getNamedParameter (link : NetworkLink) = Seq[NamedParameter] (
    "codepiezometre" -> link.idPiezo,
    "codereseau" -> link.idNetwork,
    "datedebut" -> link.startDate.map(_.toDate),
    "datefin" -> link.endDate.map(_.toDate)
  )
}
