/*
 * Reads rows of table lien_stations and maps them through QualitometerLink.parser, each call on
 * its own connection; get and getStations filter by idstation, and getAll returns every row.
 */
package dao.qualitometer

import javax.inject.Inject

import anorm._
import dao.qualitometer.itf.QualitometerLinkDao
import model.QualitometerLink
import play.api.db.Database

class AnormQualitometerLinkDao @Inject()(implicit database: Database) extends QualitometerLinkDao {
  override def get(code: String): Seq[QualitometerLink] = database.withConnection{ implicit c =>
      SQL"""select * from lien_stations where idstation = $code""".as(QualitometerLink.parser.*)
  }

  /**
   * Unlike get, keeps only rows whose typestation and typestationliee are both among 1 to 4.
   */
  override def getStations(code: String): Seq[QualitometerLink] = database.withConnection{ implicit c =>
      SQL"""select * from lien_stations where idstation = $code and typestation in (1, 2, 3, 4)
           and typestationliee in (1, 2, 3, 4)""".as(QualitometerLink.parser.*)
  }

  override def getAll(): Seq[QualitometerLink] = database.withConnection{ implicit  c =>
    SQL"""select * from lien_stations""".as(QualitometerLink.parser.*)
  }
}
