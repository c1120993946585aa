package controllers

import javax.inject.Inject

import dao.piezometer.itf.NetworkDao
import model.QualitometerNetworkLink._
import dao.qualitometer.itf.NetworkLinkQualitometerDao
import domain.output.NetworkOutput
import fr.aquasys.daeau.referentials.network.model.Network._
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsError, JsSuccess, JsValue, Json}

/**
 * Handle network messages
 *
 * @param networkDao: Access to database for network queries
 */
class NetworkController  @Inject() (implicit networkDao: NetworkDao,
                                    networkLinkQualitometerDao: NetworkLinkQualitometerDao,
                                    logUtil : LogUtil) {

  /**
   * Get all link between station and network
   *
   * @param message which contain id station
   * @param typeStationTable name of the view with type station
   * @param codeDefinition field to get in typeStationTable
   * @return Networks
   */
  def getStationNetworks(message: JsValue, linkTable : String, typeStationTable : String, codeDefinition : String): String = {
    // stationNetworksReads yields the station id as a Double, which is passed straight to the DAO.
    message.validate(stationNetworksReads) match {
      case s: JsSuccess[Double] =>
        val idStation = s.get
        val networkLinks = networkDao.findNetworksByStation(idStation, linkTable, typeStationTable, codeDefinition)
        // Distinct ids mean each network is fetched only once. Since find returns an Option,
        // flatten drops ids with no matching network.
        val networks = networkLinks.map(_.idNetwork).distinct.map(networkDao.find).flatten
        // The output has one entry per link, not per network. The fetched networks serve as the
        // lookup for each link's network data.
        val networkOutputs = networkLinks.map(networkLink => NetworkOutput.toNetworkOutput(networkLink, networks))
        logUtil.info("Networks for station " + idStation + " found")
        Json.toJson(networkOutputs).toString
      case e: JsError =>
        logUtil.error("Error validate Json to get station networks :\n" + JsError.toJson(e).toString())
        // Invalid input never throws. The caller gets a JSON body with error 400 instead.
        Json.obj("error" -> 400).toString()
    }
  }

  /**
   * Get all link between qualitometer and network
   *
   * @param message which contain id qualitometer
   * @return Networks
   */
  def getQualitometerStationNetworks(message: JsValue): String = {
    // These are the qualitometer link table, station view and code field passed to
    // getStationNetworks.
    getStationNetworks(message, "lien_qualito_reseaux", "qualitometres", "codequalitometre")
  }

  /**
   * @param message unused
   * @return all link between qualitometer and network
   */
  def getNetworkLinks(message: JsValue): String = {
    // The message is ignored, and every link is returned.
    Json.toJson(networkLinkQualitometerDao.getAll()).toString()
  }

  def getQualitometerNetworkLink(message : JsValue): String = {
    message.validate(networkRead).fold(
      // Errors
      errors => {
        logUtil.error("Can't validate json for read qualitometer id read :\n" + JsError.toJson(errors).toString())
        Json.obj("error" -> 400).toString
      },
      // Success
      idNetwork => {
        val networkLink = networkLinkQualitometerDao.getByNetwork(idNetwork)
        // When no link matches, this logs 0 and returns an empty JSON array rather than an error.
        logUtil.info("Found " + networkLink.size + " qualitometer network link for network code " + idNetwork)
        Json.toJson(networkLink).toString
      }
    )
  }
}
