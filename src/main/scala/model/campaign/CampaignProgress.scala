package model.campaign

import anorm.SqlParser._
import anorm._
import play.api.libs.json.{Json, OWrites}

/**
 * How far a campaign is: of its nbStations stations, nbStationsDone have an operation of the campaign.
 */
case class CampaignProgress(id: Int, nbStations: Int, nbStationsDone: Int)

object CampaignProgress {
  val parser: RowParser[CampaignProgress] = int("idcampagne") ~ int("nbstations") ~ int("nbstationsdone") map {
    case id ~ nbStations ~ nbStationsDone => CampaignProgress(id, nbStations, nbStationsDone)
  }

  implicit val campaignProgressWrites: OWrites[CampaignProgress] = Json.writes[CampaignProgress]
}
