package dao.campaign.itf

import com.google.inject.ImplementedBy
import dao.campaign.AnormCampaignDao
import fr.aquasys.daeau.campaign.domain.input.CampaignInput
import model.campaign.{Campaign, CampaignProgress}

@ImplementedBy(classOf[AnormCampaignDao])
trait CampaignDao {
  def getAll(stationType: String): Seq[Campaign]

  def get(id: Int): Option[Campaign]

  /** Campaigns of the station type that hold the station. */
  def getByStation(stationType: String, stationId: Int): Seq[Campaign]

  /** Inserts the campaign stamped with the user: the id it gets. */
  def insert(campaign: CampaignInput, stationType: String, user: String): Int

  def update(campaign: CampaignInput, id: Int, user: String): Int

  /** Deletes the campaign and its stations. */
  def delete(id: Int): Int

  def getProgress(stationType: String): Seq[CampaignProgress]

  def getProgress(stationType: String, id: Int): Option[CampaignProgress]
}
