// Stand-in for the maker's library (fr.aquasys.daeau.piezometry): what a piezometer is created or updated from, with its links.
package fr.aquasys.daeau.piezometry.domain.input

import ai.x.play.json.Jsonx
import ai.x.play.json.implicits.optionWithNull
import fr.aquasys.daeau.piezometry.model.Piezometer
import fr.aquasys.daeau.piezometry.model.piezometerLinks._
import fr.aquasys.daeau.station.model.StationContributorLink
import org.joda.time.DateTime
import play.api.libs.json._

/** id is None on create; a link list left out (None) is written as empty on update. */
case class PiezometerInput(id: Option[Int], code: String, name: Option[String] = None, nature: Option[Int] = None,
                           creation: Option[DateTime] = None, close: Option[DateTime] = None, x: Option[Double] = None,
                           y: Option[Double] = None, projection: Option[Int] = None, altitude: Option[Double] = None,
                           cote: Option[Int] = None, fieldMode: Option[Int] = None, comment: Option[String] = None,
                           townCode: Option[String] = None, contactCode: Option[Int] = None, designation: Option[String] = None,
                           waterSourceType: Option[String] = None, watershedCode: Option[Double] = None,
                           address: Option[String] = None, localization: Option[String] = None,
                           countryCode: Option[String] = None, qualitointerCode: Option[Int] = None,
                           stateCode: Option[Int] = None, updateLogin: Option[String] = None,
                           previsionalVisitNumber: Option[Int] = None, declarationTownCode: Option[String] = None,
                           landmarks: Option[Seq[Landmark]] = None, altimetrySystems: Option[Seq[AltimetrySystem]] = None,
                           contributors: Option[Seq[StationContributorLink]] = None,
                           watermasses: Option[Seq[WatermassLinkPiezometer]] = None, networks: Option[Seq[NetworkLink]] = None,
                           usages: Option[Seq[WaterUsageLinkPiezo]] = None, aquifers: Option[Seq[AquiferPiezoLink]] = None)

object PiezometerInput {
  private implicit val dateFormat: Format[DateTime] = Format(JodaReads.DefaultJodaDateTimeReads, JodaWrites.JodaDateTimeNumberWrites)

  implicit val piezometerInputFormat: Format[PiezometerInput] = Jsonx.formatCaseClass[PiezometerInput]

  def toPiezometerInput(piezometer: Piezometer): PiezometerInput =
    PiezometerInput(Some(piezometer.id).filter(_ != 0), piezometer.code, piezometer.name, piezometer.nature,
      piezometer.creation, piezometer.close, piezometer.x, piezometer.y, piezometer.projection, piezometer.altitude,
      piezometer.cote, piezometer.fieldMode, piezometer.comment, piezometer.townCode, piezometer.contactCode,
      piezometer.designation, piezometer.waterSourceType, piezometer.watershedCode, piezometer.address,
      piezometer.localization, piezometer.countryCode, piezometer.qualitointerCode, piezometer.stateCode,
      piezometer.updateLogin, piezometer.previsionalVisitNumber, piezometer.declarationTownCode)
}
