package model.campaign

import anorm.SqlParser._
import anorm._
import play.api.libs.json.{Json, OWrites}

/**
 * A station of a campaign (table campagnes_stations); id identifies the link itself.
 */
case class CampaignStation(id: Int, campaignId: Int, stationId: Int)

object CampaignStation {
  val parser: RowParser[CampaignStation] = int("id") ~ int("idcampagne") ~ int("idstation") map {
    case id ~ campaignId ~ stationId => CampaignStation(id, campaignId, stationId)
  }

  implicit val campaignStationWrites: OWrites[CampaignStation] = Json.writes[CampaignStation]
}
