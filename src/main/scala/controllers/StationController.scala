/*
 * Exposes station-related operations as RPC handlers, each taking the request as a JsValue and
 * returning a String reply. initRPC returns a triple of the station RPC queue name, the shared RPC
 * exchange, and one (handler, routing key, optional class) entry per operation. Every handler
 * except getAllTypes is a method of an injected controller; this class only binds those methods to
 * their StationRouting keys. Handlers are passed as functions, so each is called only when a
 * message for its key arrives, not when initRPC builds the list.
 */
package controllers

import javax.inject.{Inject, Singleton}

import controllers.event.{EventController, ProblemSolutionController}
import dao.piezometer.itf.PiezometerDao
import dao.{PluviometerDao, StationEventDao}
import domain.filter.FilterStationInput
import domain.input.ProblemSolutionUpdateInput
import fr.aquasys.daeau.piezometry.domain.input.PiezometerInput
import fr.aquasys.daeau.piezometry.model.Piezometer
import fr.aquasys.daeau.piezometry.model.piezometerLinks.{Accessibilites, WatermassLinkPiezometer}
import fr.aquasys.daeau.quality.domain.Station
import fr.aquasys.daeau.quality.domain.input.QualitometerEventInput
import fr.aquasys.daeau.quality.domain.output.StationTypeOutput
import fr.aquasys.daeau.quality.itf.QualitometerDao
import fr.aquasys.daeau.quality.model.{Operation, QualitometerContributorLink, QualitometerEvent}
import fr.aquasys.daeau.referentials.network.model.Network
import fr.aquasys.rabbitmq.api.constant.StationRouting
import fr.aquasys.rabbitmq.api.{RPC, RoutingStore}
import fr.aquasys.utils.{CommonReadUtil, EventUtil}
import fr.aquasys.utils.{StationTypeUtil => StaTypeUtil}
import model._
import model.input.{EventInput, QualityIndicatorInput}
import play.api.libs.json.{JsValue, Json, Writes}

import scala.concurrent.ExecutionContext

/**
 * Marked as a singleton, so one instance and one routing table serve the whole injector. Because
 * the constructor parameter list is declared implicit, every injected DAO and controller is also
 * an implicit value inside the class body. In the routing table, the third element of each entry
 * is None or Some of a runtime class, taken either from a JSON Reads or Format value or from a
 * companion object such as Station. Several routes share the same class; for example
 * Station.getClass appears for pluviometer, piezometer, landmark and ADES creation. Adding a route
 * means one new tuple with its handler, its StationRouting key and that class or None.
 */
@Singleton
class StationController @Inject()(implicit qualitometerDao: QualitometerDao, piezometerDao: PiezometerDao, pluviometerDao: PluviometerDao,
                                  stationEventDao: StationEventDao, pluviometerController: PluviometerController,
                                  qualitometerContributorController: QualitometerContributorController,
                                  qualitometerLinkController: QualitometerLinkController, stationLinkController: StationLinkController,
                                  piezometerController: PiezometerController,
                                  natureController: NatureController, sandreController: SandreController,
                                  campaignParameterController: CampaignParameterController,
                                  stationAdesController: StationAdesController,
                                  networkController: NetworkController, filterStationController: FilterStationController,
                                  searchAnalysisController: SearchAnalysisController, operationController: OperationController,
                                  picturesController: PicturesController, filesController: FilesController,
                                  eventController: EventController, analysisThresholdStationController: AnalysisThresholdStationController,
                                  problemSolutionController: ProblemSolutionController,
                                  monitoredStationsController: MonitoredStationsController) extends RPC {
  /**
   * Implicit execution context for this class. Any Future created here, or any method called here
   * that takes an implicit ExecutionContext, runs on the default context supplied by
   * Execution.Implicits. Declaring it as a val fixes that choice once for the instance, and the
   * class is a singleton.
   */
  implicit val context: ExecutionContext = play.api.libs.concurrent.Execution.Implicits.defaultContext
  /**
   * Returns every station type from StaTypeUtil.getParams as one compact JSON array. The incoming
   * message is never read, which is why this route is registered with None. The element Writes is
   * passed explicitly to traversableWrites, so each entry is serialized with
   * stationTypeOutputWrites regardless of any other implicit Writes in scope. With two types the
   * result is a string like "[{...},{...}]", one object per type in the order getParams yields
   * them. With no types it is "[]". toString produces the compact form, without pretty-printing.
   */
  def getAllTypes(message: JsValue): String = {
    // Json.toJson takes the Writes in its second parameter list, so supplying it here bypasses
    // implicit search for the whole sequence. This compiles only while getParams returns a
    // traversable of StationTypeOutput.
    Json.toJson(StaTypeUtil.getParams)(Writes.traversableWrites(StationTypeOutput.stationTypeOutputWrites)).toString()
  }

  /**
    * Initialize the RPC queues.
    *
    * @return a seq of queues
    */
  override def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])]) = (
    StationRouting.STATION_RPC, RoutingStore.RPC_EXCHANGE,
    Seq[(JsValue => String, String, Option[Class[_]])](
      (monitoredStationsController.getMonitoredStations, StationRouting.STATION_MONITORED_READ, Some(CommonReadUtil.userReads.getClass)),

      (pluviometerController.getPluviometer, StationRouting.STATION_PLUVIOMETER_READ, Some(Station.getClass)),

      (getAllTypes, StationRouting.STATION_TYPES_ALL_READ, None),

      (qualitometerLinkController.getQualitometerLinks, StationRouting.STATION_QUALITOMETER_LINK_ALL_READ, None),
      (qualitometerLinkController.getQualitometerLink, StationRouting.STATION_QUALITOMETER_LINK_READ, Some(QualitometerLink.qualitometerLinkReads.getClass)),

      (stationLinkController.getStationLink, StationRouting.STATION_LINK_READ, Some(StationLink.stationLinkReads.getClass)),
      (stationLinkController.addStationLink, StationRouting.STATION_LINK_CREATE, Some(StationLink.stationLinkFormat.getClass)),
      (stationLinkController.deleteStationLink, StationRouting.STATION_LINK_DELETE, Some(StationLink.stationLinkFormat.getClass)),

      (qualitometerLinkController.getQualitometerLinkStations, StationRouting.STATION_QUALITOMETER_LINK_STATION_READ, Some(QualitometerLink.qualitometerLinkReads.getClass)),

      (eventController.getEvents, StationRouting.STATION_QUALITOMETER_EVENT_ALL_READ, Some(CommonReadUtil.idReadsDouble.getClass)),
      (eventController.getAllEvents, StationRouting.STATION_QUALITOMETER_EVENTS_ALL_READ, None),
      (eventController.sendByMail, StationRouting.STATION_QUALITOMETER_EVENT_SEND_BY_MAIL, Some(EventUtil.eventIdAndStationIdAndEmailRead.getClass)),

      (piezometerController.getPiezometer, StationRouting.STATION_PIEZOMETER_READ, Some(Station.getClass)),
      (piezometerController.getPiezometerWithId, StationRouting.STATION_PIEZOMETER_ID_READ, Some(piezometerController.piezometerIdReads.getClass)),
      (piezometerController.getAllPiezometers, StationRouting.STATION_PIEZOMETER_ALL_READ, Some(piezometerController.piezometerParamsUserReads.getClass)),
      (piezometerController.getPiezometersByIds, StationRouting.STATION_PIEZOMETER_BY_IDS_READ, Some(piezometerController.piezometerIdsReads.getClass)),
      (piezometerController.getAllPiezometersWithGeoOutput, StationRouting.STATION_PIEZOMETER_GEO_OUTPUT, Some(CommonReadUtil.userReads.getClass)),
      (piezometerController.getAllPiezometerCodes, StationRouting.STATION_PIEZOMETER_CODES_ALL_READ, None),
      (piezometerController.createPiezometer, StationRouting.STATION_PIEZOMETER_CREATE, Some(PiezometerInput.piezometerInputFormat.getClass)),
      (piezometerController.updatePiezometer, StationRouting.STATION_PIEZOMETER_UPDATE, Some(Piezometer.piezometerWrites.getClass)),
      (piezometerController.deletePiezometer, StationRouting.STATION_PIEZOMETER_DELETE, Some(piezometerController.piezometerIdReads.getClass)),
      (piezometerController.deletePiezometerData, StationRouting.STATION_PIEZOMETER_DATA_DELETE, Some(piezometerController.piezometerIdReads.getClass)),
      (piezometerController.getAltimetrySystem, StationRouting.STATION_PIEZOMETER_ALTIMETRYSYSTEM_READ, Some(Station.getClass)),
      (piezometerController.getLandmark, StationRouting.STATION_PIEZOMETER_LANDMARK_READ, Some(Station.getClass)),
      (piezometerController.updateContact, StationRouting.STATION_PIEZOMETER_CONTACT_UPDATE, Some(Piezometer.piezometerContactReads.getClass)),
      (piezometerController.updateLocalisation, StationRouting.STATION_PIEZOMETER_LOCALISATION_UPDATE, Some(Piezometer.piezometerLocalisationReads.getClass)),
      (piezometerController.getPiezometerByWaterShed, StationRouting.STATION_PIEZOMETER_WATERSHED_READ, Some(Piezometer.piezometerWaterShedReads.getClass)),
      (piezometerController.getPiezometerByWatermass, StationRouting.STATION_PIEZOMETER_BY_WATERMASS_READ, Some(WatermassLinkPiezometer.watermassCodeReads.getClass)),
      (piezometerController.getAccessibilites, StationRouting.STATION_PIEZOMETER_ACCESSIBILITIES_READ, Some(Station.getClass)),
      (piezometerController.getAllAccessibilities, StationRouting.STATION_PIEZOMETER_ACCESSIBILITIES_ALL_READ, None),
      (piezometerController.updateAccessibilities, StationRouting.STATION_PIEZOMETER_ACCESSIBILITIES_UPDATE, Some(Accessibilites.piezometerAccessibilitiesReads.getClass)),

      (natureController.getAll, StationRouting.NATURE_ALL_READ, None),
      (natureController.getNature, StationRouting.NATURE_READ, Some(Nature.natureReads.getClass)),

      (sandreController.getAll, StationRouting.SANDRE_CODE_ALL_READ, None),
      (sandreController.getSandreCode, StationRouting.SANDRE_CODE_READ, Some(sandreController.fieldAndCodeReads.getClass)),
      (sandreController.getSandreCodeByField, StationRouting.SANDRE_FIELD_READ, Some(sandreController.fieldReads.getClass)),

      (networkController.getQualitometerStationNetworks, StationRouting.STATION_QUALITOMETER_NETWORK_ALL_READ, Some(Network.stationNetworksReads.getClass)),
      (networkController.getNetworkLinks, StationRouting.STATION_QUALITOMETER_NETWORK_LINK_ALL_READ, Some(Network.stationNetworksReads.getClass)),
      (networkController.getQualitometerNetworkLink, StationRouting.STATION_QUALITOMETER_NETWORK_LINK_ID_READ, Some(QualitometerNetworkLink.networkRead.getClass)),

      (stationAdesController.createAdesStation, StationRouting.STATION_ADES_CREATED, Some(Station.getClass)),
      (stationAdesController.setExecutionId, StationRouting.STATION_EXECUTION_UPDATE, Some(Station.stationExecutionId.getClass)),

      (filterStationController.getFilters, StationRouting.FILTER_STATION_READ, Some(FilterStationInput.filterStationReads.getClass)),

      (searchAnalysisController.searchAnalysisOfOperation, StationRouting.STATION_OPERATION_ANALYSIS_ALL_READ, Some(Operation.operationReads.getClass)),

      (operationController.getAll, StationRouting.STATION_OPERATION_ALL_READ, None),
      (operationController.getOperation, StationRouting.STATION_OPERATION_READ, Some(Operation.operationReads.getClass)),

      (qualitometerContributorController.getContributorLinks, StationRouting.STATION_QUALITOMETER_CONTRIBUTOR_LINK_ALL_READ, None),
      (qualitometerContributorController.setAllContributorLinks, StationRouting.STATION_QUALITOMETER_CONTRIBUTOR_UPDATE, Some(QualitometerContributorLink.contributorLinksRead.getClass)),
      (piezometerController.getAllContributorLinks, StationRouting.STATION_PIEZOMETER_CONTRIBUTOR_LINK_ALL_READ, None),

      (picturesController.getPictures, StationRouting.STATION_PICTURE_READ, Some(picturesController.pictureRead.getClass)),

      (filesController.getFiles, StationRouting.STATION_FILES_READ, Some(filesController.fileRead.getClass)),
      (filesController.getLastFiles, StationRouting.STATION_LAST_FILES_READ, None),
      (filesController.getPictoFiles, StationRouting.STATION_PICTO_READ, None),

      (eventController.addEvent, StationRouting.STATION_QUALITOMETER_EVENT_CREATE, Some(QualitometerEventInput.getClass)),
      (eventController.updateEvent, StationRouting.STATION_QUALITOMETER_EVENT_UPDATE, Some(QualitometerEvent.getClass)),
      (eventController.deleteEvent, StationRouting.STATION_QUALITOMETER_EVENT_DELETE, Some(QualitometerEvent.getClass)),
      (eventController.getEvent, StationRouting.STATION_QUALITOMETER_EVENT_READ, Some(eventController.qualitometerEventReads.getClass)),
      (eventController.publishEvent, StationRouting.STATION_QUALITOMETER_EVENT_FACEBOOK_PUBLISH, Some(EventInput.userRead.getClass)),

      (analysisThresholdStationController.getAll, StationRouting.STATION_THRESHOLD_ANALYSIS_ALL_READ, None),
      (analysisThresholdStationController.getAnalysisThresholdStation, StationRouting.STATION_THRESHOLD_ANALYSIS_READ, Some(AnalysisThresholdStation.analysisThresholdStationReads.getClass)),
      (analysisThresholdStationController.create, StationRouting.STATION_THRESHOLD_ANALYSIS_CREATE, Some(AnalysisThresholdStation.analysisThresholdStationFullReads.getClass)),
      (analysisThresholdStationController.updateQualityIndicators, StationRouting.STATION_THRESHOLD_ANALYSIS_UPDATE, Some(QualityIndicatorInput.inputReads.getClass)),
      (analysisThresholdStationController.delete, StationRouting.STATION_THRESHOLD_ANALYSIS_DELETE, Some(AnalysisThresholdStation.analysisThresholdStationFullReads.getClass)),

      (problemSolutionController.getAllProblems, StationRouting.STATION_PROBLEM_ALL_READ, None),
      (problemSolutionController.getAllSolutions, StationRouting.STATION_SOLUTION_ALL_READ, None),
      (problemSolutionController.getAllProblemSolutionLinks, StationRouting.STATION_PROBLEM_SOLUTION_LINKS_ALL_READ, None),
      (problemSolutionController.updateProblemsSolutions, StationRouting.STATION_PROBLEM_SOLUTION_UPDATE, Some(ProblemSolutionUpdateInput.inputReads.getClass)),

      (campaignParameterController.getCampaignParameters, StationRouting.STATION_CAMPAIGN_PARAMETER_ALL_READ, Some(CampaignParameter.idReads.getClass)),
      (campaignParameterController.getCampaignParameter, StationRouting.STATION_CAMPAIGN_PARAMETER_READ, Some(CampaignParameter.idsReads.getClass)),
      (campaignParameterController.createCampaignParameter, StationRouting.STATION_CAMPAIGN_PARAMETER_CREATE, Some(CampaignParameter.campaignParameterInputRead.getClass)),
      (campaignParameterController.updateCampaignParameter, StationRouting.STATION_CAMPAIGN_PARAMETER_UPDATE, Some(CampaignParameter.campaignParameterInputRead.getClass)),
      (campaignParameterController.deleteCampaignParameter, StationRouting.STATION_CAMPAIGN_PARAMETER_DELETE, Some(CampaignParameter.idsReads.getClass)),
      (campaignParameterController.deleteAllCampaignParameter, StationRouting.STATION_CAMPAIGN_PARAMETER_ALL_DELETE, Some(CampaignParameter.idReads.getClass))
    )
  )
}
