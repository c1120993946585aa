/*
 * Reads and writes rows of lien_piezo_masse_eau, each pairing a piezometer id with a water mass
 * code. insert and the two lookups open their own connection from the injected Database.
 * setWatermassLinks instead runs on the connection the caller passes in.
 */
package dao.piezometer

import java.sql.Connection
import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import dao.piezometer.itf.WaterMassLinkPiezoDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.WatermassLinkPiezometer
import play.api.db.Database

import scala.util.Try

class AnormWaterMassLinkPiezoDao @Inject()(implicit database : Database) extends WaterMassLinkPiezoDao {

  override def insert(idPiezo: Double, waterMasseCode : String): Unit = {
    database.withConnection { implicit c =>
      // the link is only inserted when it does not exist yet
      Try(SQL("select codepiezometre from lien_piezo_masse_eau where codepiezometre = {piezo} and code_me = {code} limit 1")
        .on('piezo -> idPiezo, 'code -> waterMasseCode)
        .as(scalar[Double] single)).toOption match {
        // single throws when no row matches, and Try turns that, or any other lookup error, into
        // None, so only a found row skips the insert.
        case Some(_) =>
        case None => util.AbstractDao.insert("lien_piezo_masse_eau", List("codepiezometre", "code_me"))
            .on('codepiezometre -> idPiezo, 'code_me -> waterMasseCode)
            .execute()
      }
    }
  }

  override def get (watermassCode : String) : Seq[WatermassLinkPiezometer] = {
    database.withConnection { implicit c =>
      SQL"select * from lien_piezo_masse_eau where code_me = $watermassCode".as(WatermassLinkPiezometer.parser.*)
    }
  }

  override def getWatermasses (idPiezo : Double) : Seq[WatermassLinkPiezometer] = {
    database.withConnection { implicit c =>
      SQL"select * from lien_piezo_masse_eau where codepiezometre = $idPiezo".as(WatermassLinkPiezometer.parser.*)
    }
  }

  override def setWatermassLinks(idPiezo : Int, watermasses : Seq[WatermassLinkPiezometer])(implicit c : Connection) : Int = {
    // Deleting first makes this a full replace: the piezometer keeps exactly the given links, and
    // an empty sequence removes all of them.
    SQL"DELETE from lien_piezo_masse_eau where codepiezometre = $idPiezo".executeUpdate()
    // The result is the summed insert counts, so three watermasses give 3; deleted rows are not
    // counted, and duplicate codes are inserted twice.
    watermasses.map(watermass => {
      SQL"""INSERT INTO lien_piezo_masse_eau (codepiezometre, code_me)
        VALUES (
           $idPiezo,
           ${watermass.watermassCode}
        )""".executeUpdate()
    }).sum
  }

}
