/*
 * Stores and reads the links between a piezometer and its water usages in the lien_piezo_usages
 * table. insert batches rows on a connection it opens itself, getUsages reads them back, and
 * setUsages replaces one piezometer's rows on a connection the caller supplies.
 */
package dao.piezometer

import java.sql.Connection
import javax.inject.Inject

import anorm._
import dao.piezometer.itf.WaterUsageLinkPiezoDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.WaterUsageLinkPiezo
import play.api.db.Database
import util.AbstractDao

class AnormWaterUsageLinkPiezoDao @Inject() (implicit database: Database) extends WaterUsageLinkPiezoDao {

  def insert (waterUsagesLinkPiezo: Seq[WaterUsageLinkPiezo]): Unit = {
   // BatchSql takes the first parameter set apart from the rest, so an empty sequence is skipped
   // instead of calling head on it.
   if(waterUsagesLinkPiezo.nonEmpty) {
     database.withConnection { implicit c =>
       BatchSql(
         AbstractDao.getStringInsert("lien_piezo_usages", List("codepiezometre", "datedebut", "datefin", "codeusage", "description")),
         getNamedParameter(waterUsagesLinkPiezo.head),
         waterUsagesLinkPiezo.tail.map(usage => getNamedParameter(usage)): _*
       ).execute()
     }
   }
  }

  override def getUsages(idPiezo: Double): Seq[WaterUsageLinkPiezo] = {
    database.withConnection{ implicit c =>
      SQL"select * from lien_piezo_usages where codepiezometre = $idPiezo".as(WaterUsageLinkPiezo.parser.*)
    }
  }

  /**
   * Deleting first makes this a full replacement; the deleted count is not returned, only the
   * summed insert counts, so three usages give 3. Every row takes idPiezo from the argument, not
   * from the usage.
   */
  override def setUsages(idPiezo: Double, usages: Seq[WaterUsageLinkPiezo])(implicit c: Connection): Int = {

    // delete all usages
    SQL"DELETE from lien_piezo_usages where codepiezometre = $idPiezo".executeUpdate()

    usages.map( usage => {
          SQL"""INSERT INTO lien_piezo_usages (codepiezometre, datedebut, datefin, codeusage, description)
        VALUES (
           $idPiezo,
           ${usage.startDate.map(_.toDate)},
           ${usage.endDate.map(_.toDate)},
           ${usage.usageCode},
           ${usage.description}
        )""".executeUpdate()
      }).sum
  }

  /**
    * @return the parameters corresponding to a usage for the piezometer in arguments
    */
  private def getNamedParameter(waterUsageLinkPiezo: WaterUsageLinkPiezo): Seq[NamedParameter] = {
    // These names match the column list given to the batch insert, one set per usage.
    Seq(
      NamedParameter.string("codepiezometre" -> waterUsageLinkPiezo.idPiezo),
      NamedParameter.string("datedebut" -> waterUsageLinkPiezo.startDate.map(_.toDate)),
      NamedParameter.string("datefin" -> waterUsageLinkPiezo.endDate.map(_.toDate)),
      NamedParameter.string("codeusage" -> waterUsageLinkPiezo.usageCode),
      NamedParameter.string("description" -> waterUsageLinkPiezo.description)
    )
  }

}
