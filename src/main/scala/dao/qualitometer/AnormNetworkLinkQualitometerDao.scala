/*
 * Stores and reads rows of table lien_qualito_reseaux, each tying a qualitometer code to a network
 * code with optional start and end dates. insert writes all given links in one batch built by
 * getNamedParameter; getAll and getByNetwork map rows through QualitometerNetworkLink.parser, each
 * call on its own connection.
 */
package dao.qualitometer

import javax.inject.Inject

import anorm._
import dao.qualitometer.itf.NetworkLinkQualitometerDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.NetworkLink
import model.QualitometerNetworkLink
import play.api.db.Database
import util.AbstractDao

class AnormNetworkLinkQualitometerDao @Inject()(implicit database: Database)
  extends NetworkLinkQualitometerDao {
  override def insert(networksLinks: Seq[NetworkLink]): Unit = {
    // An empty input returns without opening a connection, since BatchSql takes its first
    // parameter set from head and the tail as the rest.
    if (networksLinks.nonEmpty) database.withConnection{ implicit c =>
      BatchSql(
        AbstractDao.getStringInsert("lien_qualito_reseaux", List("codequalitometre", "codereseau", "datedebut", "datefin"))
        ,getNamedParameter(networksLinks.head),
        networksLinks.tail.map(link => getNamedParameter(link)): _*
      ).execute()
    }
  }

  private def getNamedParameter(link: NetworkLink):Seq[NamedParameter] = {
    // Dates are bound as Options, so a missing start or end date is written as null.
    Seq(
      "codequalitometre" -> link.idPiezo,
      "codereseau" -> link.idNetwork,
      "datedebut" -> link.startDate.map(_.toDate),
      "datefin" -> link.endDate.map(_.toDate)
    )
  }

  override def getAll(): Seq[QualitometerNetworkLink] = database.withConnection{ implicit  c =>
    SQL"""select * from lien_qualito_reseaux""".as(QualitometerNetworkLink.parser.*)
  }

  override def getByNetwork(idNetwork: Double): Seq[QualitometerNetworkLink] = database.withConnection{ implicit c =>
    SQL"""select * from lien_qualito_reseaux where codereseau=$idNetwork""".as(QualitometerNetworkLink.parser.*)
  }
}
