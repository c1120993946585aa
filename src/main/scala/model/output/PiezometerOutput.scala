/*
 * Bundles a piezometer with its measure flag and its link lists into one answer object, built
 * through toPiezometerOutput and turned to JSON by piezometerOutputWrites. The JSON starts from
 * the piezometer's own fields and adds the flag and the eight link arrays to that same object.
 */
package model.output

import fr.aquasys.daeau.piezometry.model.Piezometer
import fr.aquasys.daeau.piezometry.model.piezometerLinks._
import fr.aquasys.daeau.station.model.StationContributorLink
import play.api.libs.json.{JsObject, Json, OWrites}

/** A piezometer with whether it has measures and all its links; its JSON is the piezometer's fields plus the link lists. */
case class PiezometerOutput(piezometer: Piezometer, hasData: Boolean, altimetrySystems: Seq[AltimetrySystem],
                            accessibilities: Seq[Accessibilites], landmarks: Seq[Landmark],
                            contributors: Seq[StationContributorLink], watermasses: Seq[WatermassLinkPiezometer],
                            networks: Seq[NetworkLink], usages: Seq[WaterUsageLinkPiezo], aquifers: Seq[AquiferPiezoLink]) {
  /**
   * These delegate to the wrapped piezometer, so callers read code, designation and name without
   * reaching into it.
   */
  def code: String = piezometer.code
  def designation: Option[String] = piezometer.designation
  def name: Option[String] = piezometer.name
}

object PiezometerOutput {
  def toPiezometerOutput(piezometer: Piezometer, hasData: Boolean, altimetrySystems: Seq[AltimetrySystem],
                         accessibilities: Seq[Accessibilites], landmarks: Seq[Landmark],
                         contributors: Seq[StationContributorLink], watermasses: Seq[WatermassLinkPiezometer],
                         networks: Seq[NetworkLink], usages: Seq[WaterUsageLinkPiezo],
                         aquifers: Seq[AquiferPiezoLink]): PiezometerOutput =
    PiezometerOutput(piezometer, hasData, altimetrySystems, accessibilities, landmarks, contributors, watermasses, networks,
      usages, aquifers)

  /**
   * ++ on JsObject lets the right side win, so a piezometer field named hasData or like any link
   * key would be replaced by the value added here.
   */
  implicit val piezometerOutputWrites: OWrites[PiezometerOutput] = OWrites { output =>
    Json.toJson(output.piezometer).as[JsObject] ++ Json.obj(
      "hasData" -> output.hasData,
      "altimetrySystems" -> output.altimetrySystems,
      "accessibilities" -> output.accessibilities,
      "landmarks" -> output.landmarks,
      "contributors" -> output.contributors,
      "watermasses" -> output.watermasses,
      "networks" -> output.networks,
      "usages" -> output.usages,
      "aquifers" -> output.aquifers)
  }
}
