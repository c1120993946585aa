/*
 * Contract for campaign parameters, addressed by campaign id and parameter code, bound by default
 * to AnormCampaignParameterDao, whose writes return affected row counts.
 */
package dao.campaign.itf

import com.google.inject.ImplementedBy
import dao.campaign.AnormCampaignParameterDao
import model.CampaignParameter

@ImplementedBy(classOf[AnormCampaignParameterDao])
trait CampaignParameterDao {
  def getCampaignParameters(campaignId: Double): Seq[CampaignParameter]

  def getCampaignParameter(campaignId: Double, parameterCode: String): Option[CampaignParameter]

  def create(campaignParameter: CampaignParameter): Int

  def update(campaignParameter: CampaignParameter): Int

  def delete(campaignId: Double, parameterCode: String): Int

  def deleteAll(campaignId: Double): Int
}
