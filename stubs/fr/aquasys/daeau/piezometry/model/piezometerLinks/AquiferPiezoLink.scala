// Stand-in for the maker's library (fr.aquasys.daeau.piezometry): a piezometer's link to an aquifer (table lien_piezo_aquifere).
package fr.aquasys.daeau.piezometry.model.piezometerLinks

import anorm.SqlParser._
import anorm._
import play.api.libs.json._

case class AquiferPiezoLink(idPiezo: Double, aquiferCode: Int)

object AquiferPiezoLink {
  val parser: RowParser[AquiferPiezoLink] = get[Double]("codepiezometre") ~ int("codeaquifere") map {
    case idPiezo ~ aquiferCode => AquiferPiezoLink(idPiezo, aquiferCode)
  }
  implicit val aquiferPiezoLinkFormat: OFormat[AquiferPiezoLink] = Json.format[AquiferPiezoLink]
}
