/*
 * Links a qualitometer to a water mass code, adding the row only if that exact pair is not stored
 * yet.
 */
package dao.qualitometer

import javax.inject.Inject

import anorm._
import dao.qualitometer.itf.WaterMassLinkQualitometerDao
import play.api.db.Database
import util.AbstractDao

class AnormWaterMassLinkQualitometerDao @Inject()(implicit database: Database)
  extends WaterMassLinkQualitometerDao {

  /** The link is only inserted when it does not exist yet. */
  override def insert(idQualitometer: Double, waterMasseCode: String): Unit = database.withConnection { implicit c =>
    // Both the check and the insert use this connection, and limit 1 lets singleOpt see at most
    // one row. Calling twice with the same pair stores one row.
    val exists = SQL"select 1 from lien_qualito_masse_eau where codequalitometre = $idQualitometer and code_me = $waterMasseCode limit 1"
      .as(SqlParser.scalar[Int].singleOpt).isDefined
    if (!exists) AbstractDao.insert("lien_qualito_masse_eau", List("codequalitometre", "code_me"))
      .on('codequalitometre -> idQualitometer, 'code_me -> waterMasseCode)
      .execute()
  }
}
