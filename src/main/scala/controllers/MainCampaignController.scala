/*
 * Exposes the campaign and campaign-station operations as RPC handlers. initRPC returns a triple
 * of the campaign RPC name, the shared RPC exchange and a list of handlers. Each handler pairs a
 * controller method taking a JsValue and returning a String with its routing key and the runtime
 * class of a JSON reader from CampaignInput or CampaignStationInput.
 */
package controllers

import javax.inject.Inject

import controllers.campaign.{CampaignController, CampaignStationController}
import fr.aquasys.daeau.campaign.domain.input.{CampaignInput, CampaignStationInput}
import fr.aquasys.rabbitmq.api.RoutingStore.RPC_EXCHANGE
import fr.aquasys.rabbitmq.api.constant.CampaignRouting._
import fr.aquasys.rabbitmq.api.RPC
import play.api.libs.concurrent.Execution.Implicits.defaultContext
import play.api.libs.json.JsValue
import CampaignInput._

import scala.concurrent.ExecutionContext

/**
 * The single implicit modifier covers both injected controllers.
 */
class MainCampaignController @Inject()(
      implicit campaignController: CampaignController,
      campaignStationController: CampaignStationController
  ) extends RPC {

  /**
   * Play's default execution context, made implicit for any Future work in this class.
   */
  implicit val context: ExecutionContext = defaultContext

  /**
   * The trailing underscore turns each controller method into a function value. The Option holds
   * only the class of a reader object, not the reader itself, so several routes share one class:
   * both delete routes give idRead's class, and three list routes give stationTypeAndUserRead's.
   */
  override def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])]) =
      (CAMPAIGN_RPC, RPC_EXCHANGE,
        Seq(
          (campaignController.getAll _, CAMPAIGN_ALL_READ, Some(stationTypeAndUserRead.getClass)),
          (campaignController.get _, CAMPAIGN_READ, Some(idAndUserRead.getClass)),
          (campaignController.getByStation _, CAMPAIGN_BY_STATION_ALL_READ, Some(stationTypeAndIdAndUserRead.getClass)),
          (campaignController.insert _, CAMPAIGN_CREATE, Some(campaignAndStationTypeAndUserRead.getClass)),
          (campaignController.update _, CAMPAIGN_UPDATE, Some(campaignAndIdAndUserRead.getClass)),
          (campaignController.delete _, CAMPAIGN_DELETE, Some(idRead.getClass)),
          (campaignController.getCampaignsProgress _, CAMPAIGN_PROGRESS_ALL_READ, Some(stationTypeAndUserRead.getClass)),
          (campaignController.getCampaignProgress _, CAMPAIGN_PROGRESS_READ, Some(stationTypeAndIdRead.getClass)),
          (campaignStationController.getAll _, CAMPAIGN_STATION_ALL_READ, Some(stationTypeAndUserRead.getClass)),
          (campaignStationController.get _, CAMPAIGN_STATION_READ, Some(stationTypeAndIdAndUserRead.getClass)),
          (campaignStationController.insert _, CAMPAIGN_STATION_CREATE, Some(CampaignStationInput.insertRead.getClass)),
          (campaignStationController.delete _, CAMPAIGN_STATION_DELETE, Some(idRead.getClass))
        )
      )
}
