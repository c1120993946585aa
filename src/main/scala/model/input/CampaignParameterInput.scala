package model.input

import play.api.libs.json.{Json, Reads}

/**
 * The values of a campaign parameter as callers send them.
 */
case class CampaignParameterInput(fractionCode: Option[String] = None, unitCode: Option[String] = None)

object CampaignParameterInput {
  implicit val campaignParameterInputReads: Reads[CampaignParameterInput] = Json.reads[CampaignParameterInput]
}
