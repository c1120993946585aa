/*
 * Writes water-usage links to the qualitometer usage-link table, sending every record of a call in
 * one batch whose named parameters come from getNamedParameter.
 */
package dao.qualitometer

import javax.inject.Inject

import anorm._
import dao.qualitometer.itf.WaterUsageLinkQualitometerDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.WaterUsageLinkPiezo
import play.api.db.Database
import util.AbstractDao

class AnormWaterUsageLinkQualitometerDao  @Inject()(implicit database: Database)
  extends WaterUsageLinkQualitometerDao {
  override def insert(waterUsagesLinkPiezo: Seq[WaterUsageLinkPiezo]): Unit = {
    // An empty sequence does nothing, since the batch needs the head record as its first parameter
    // set.
    if (!waterUsagesLinkPiezo.isEmpty)
      database.withConnection { implicit c =>
        // The head record's parameters seed the batch and the tail's follow, so three links run as
        // one batch of three.
        BatchSql(
          AbstractDao
            .getStringInsert("lien_qualito_usages",
              List("codequalitometre", "datedebut",
                "datefin", "codeusage",
                "description")),
          getNamedParameter(waterUsagesLinkPiezo.head),
          waterUsagesLinkPiezo.tail.map(getNamedParameter): _*
        ).execute()
      }
  }

  /**
   * The names must match the column list passed to getStringInsert; idPiezo fills
   * codequalitometre, and start and end dates are converted with toDate only when present.
   */
  private def getNamedParameter(waterUsageLinkPiezo: WaterUsageLinkPiezo): Seq[NamedParameter] = {
    Seq[NamedParameter](
      "codequalitometre" -> waterUsageLinkPiezo.idPiezo,
      "datedebut" -> waterUsageLinkPiezo.startDate.map(_.toDate),
      "datefin" -> waterUsageLinkPiezo.endDate.map(_.toDate),
      "codeusage" -> waterUsageLinkPiezo.usageCode,
      "description" -> waterUsageLinkPiezo.description
    )
  }
}
