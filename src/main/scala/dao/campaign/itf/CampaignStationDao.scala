package dao.campaign.itf

import com.google.inject.ImplementedBy
import dao.campaign.AnormCampaignStationDao
import fr.aquasys.daeau.campaign.domain.input.CampaignStationInput
import model.campaign.CampaignStation

@ImplementedBy(classOf[AnormCampaignStationDao])
trait CampaignStationDao {
  /** Stations of every campaign of the station type. */
  def getAll(stationType: String): Seq[CampaignStation]

  /** Stations of one campaign of the station type. */
  def get(stationType: String, campaignId: Int): Seq[CampaignStation]

  /** Adds the station to the campaign: the id of the link. */
  def insert(campaignStation: CampaignStationInput): Int

  def delete(id: Int): Int
}
