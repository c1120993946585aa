// Stand-in for the maker's library (fr.aquasys.daeau.piezometry): a water usage of a station over a period (table lien_piezo_usages).
package fr.aquasys.daeau.piezometry.model.piezometerLinks

import anorm.SqlParser._
import anorm._
import org.joda.time.DateTime
import play.api.libs.json._

case class WaterUsageLinkPiezo(idPiezo: Long, startDate: Option[DateTime], endDate: Option[DateTime], usageCode: Option[Int],
                               description: Option[String])

object WaterUsageLinkPiezo {
  private implicit val dateFormat: Format[DateTime] = Format(JodaReads.DefaultJodaDateTimeReads, JodaWrites.JodaDateTimeNumberWrites)

  val parser: RowParser[WaterUsageLinkPiezo] = get[Long]("codepiezometre") ~ get[Option[DateTime]]("datedebut") ~
    get[Option[DateTime]]("datefin") ~ get[Option[Int]]("codeusage") ~ get[Option[String]]("description") map {
    case idPiezo ~ startDate ~ endDate ~ usageCode ~ description => WaterUsageLinkPiezo(idPiezo, startDate, endDate, usageCode, description)
  }
  implicit val waterUsageLinkPiezoFormat: OFormat[WaterUsageLinkPiezo] = Json.format[WaterUsageLinkPiezo]
}
