/*
 * Reads and writes rows of the reseaux table through Play's Database, borrowing a connection per
 * call and mapping rows with Network's parser. Inserts number rows by continuing from the current
 * highest codereseau, and station links come from tables the caller names.
 */
package dao.piezometer

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import dao.piezometer.itf.NetworkDao
import fr.aquasys.daeau.referentials.network.model.Network
import model.QualitometerNetworkLink
import play.api.db.Database
import util.AbstractDao

class AnormNetworkDao @Inject()(implicit database: Database) extends NetworkDao {

  override def get(mnemonic: String): Option[Network] = database.withConnection { implicit c =>
    SQL"SELECT * FROM reseaux WHERE mnemonique=$mnemonic LIMIT 1".as(Network.parser.singleOpt)
  }

  override def getAll: Seq[Network] = database.withConnection { implicit c =>
    SQL("SELECT codereseau, libelle, mnemonique, codesandre FROM reseaux").as(Network.parser.*)
  }

  override def insert(networks: Seq[Network]) {
    // Empty input skips the database, which also keeps networks.head from failing.
    if(networks.nonEmpty) {
      database.withConnection { implicit c =>
        val maxReq = SQL"SELECT max(r.codereseau) FROM reseaux r".as(scalar[Int].singleOpt)

        // With max 7 and three networks, the ids are 8, 9 and 10; an empty table starts at 1.
        var idNetwork = maxReq match {
          case Some(max) => max + 1
          case None => 1
        }
        BatchSql(
          AbstractDao.getStringInsert("reseaux", List("codereseau", "libelle", "mnemonique", "codesandre")),
          getNamedParameter(networks.head, idNetwork), networks.tail.map(network => {
            // The counter is bumped before each tail element, so the head keeps the first id.
            idNetwork +=1
            getNamedParameter(network, idNetwork)
          }): _*
        ).execute()
      }
    }
  }

  private def getNamedParameter(network: Network, idNetwork: Int): Seq[NamedParameter] = {
    Seq(NamedParameter.string("codereseau" -> idNetwork),
      NamedParameter.string("libelle" -> network.name),
      NamedParameter.string("mnemonique" -> network.mnemonic),
      NamedParameter.string("codesandre" -> network.sandreCode)
    )
  }

  override def find(id: Double): Option[Network] = database.withConnection { implicit c =>
    SQL"select * from reseaux where codereseau = $id".as(Network.parser.singleOpt)
  }

  override def findNetworksByStation(id: Double, linkTable: String, typeStationTable: String, codeDefinition: String): Seq[QualitometerNetworkLink] = database.withConnection { implicit c =>
    // #$ splices table and column names as raw text while $id stays bound; only links with no end
    // date or a future one are returned.
    SQL"select * from #$linkTable where #$codeDefinition = (select #$codeDefinition from #$typeStationTable where #$codeDefinition = $id) and (datefin is null or datefin > now())".as(QualitometerNetworkLink.parser.*)
  }

}
