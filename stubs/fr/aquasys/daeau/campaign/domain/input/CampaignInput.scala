// Stand-in for the maker's library (fr.aquasys.daeau.campaign): a campaign as callers send it, and the readers of the campaign messages.
package fr.aquasys.daeau.campaign.domain.input

import fr.aquasys.utils.CommonReadUtil
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads.DefaultJodaDateTimeReads
import play.api.libs.json.{JsPath, Json, Reads}

case class CampaignInput(name: String, startDate: Option[DateTime] = None, endDate: Option[DateTime] = None,
                         status: Option[Int] = None, comment: Option[String] = None)

object CampaignInput {
  implicit val campaignInputReads: Reads[CampaignInput] = Json.reads[CampaignInput]

  private val stationType = (JsPath \ "stationType").read[String]
  private val id = (JsPath \ "id").read[Int]
  private val campaign = (JsPath \ "campaign").read[CampaignInput]
  private val user = CommonReadUtil.userReads

  val idRead: Reads[Int] = id
  val stationTypeAndUserRead: Reads[(String, String)] = (stationType and user).tupled
  val idAndUserRead: Reads[(Int, String)] = (id and user).tupled
  val stationTypeAndIdRead: Reads[(String, Int)] = (stationType and id).tupled
  val stationTypeAndIdAndUserRead: Reads[(String, Int, String)] = (stationType and id and user).tupled
  val campaignAndStationTypeAndUserRead: Reads[(CampaignInput, String, String)] = (campaign and stationType and user).tupled
  val campaignAndIdAndUserRead: Reads[(CampaignInput, Int, String)] = (campaign and id and user).tupled
}
