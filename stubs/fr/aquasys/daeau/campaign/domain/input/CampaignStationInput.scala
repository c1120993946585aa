// Stand-in for the maker's library (fr.aquasys.daeau.campaign): a station to add to a campaign.
package fr.aquasys.daeau.campaign.domain.input

import play.api.libs.json.{Json, Reads}

case class CampaignStationInput(campaignId: Int, stationId: Int)

object CampaignStationInput {
  val insertRead: Reads[CampaignStationInput] = Json.reads[CampaignStationInput]
}
