// Stand-in for the maker's library (fr.aquasys.daeau.piezometry): a piezometer's link to a water mass (table lien_piezo_masse_eau).
package fr.aquasys.daeau.piezometry.model.piezometerLinks

import anorm.SqlParser._
import anorm._
import play.api.libs.json._

case class WatermassLinkPiezometer(idPiezo: Double, watermassCode: String)

object WatermassLinkPiezometer {
  val parser: RowParser[WatermassLinkPiezometer] = get[Double]("codepiezometre") ~ str("code_me") map {
    case idPiezo ~ watermassCode => WatermassLinkPiezometer(idPiezo, watermassCode)
  }
  implicit val watermassLinkPiezometerFormat: OFormat[WatermassLinkPiezometer] = Json.format[WatermassLinkPiezometer]

  /** The water mass code whose piezometers are read. */
  val watermassCodeReads: Reads[String] = (JsPath \ "watermassCode").read[String]
}
