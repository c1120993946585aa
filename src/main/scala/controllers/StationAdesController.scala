/*
 * Imports a water station from the ADES monitoring web service into the local database as a
 * piezometer, a qualitometer or both. createAdesStation reads a station code from a JSON message,
 * fetches the station description as XML and decodes its Base64 payload. It passes that one parsed
 * element first to createPiezometer and then, depending on the outcome, to createQualitometer.
 * Each creator inserts the main record, then its location and its linked rows, logging and
 * skipping any linked insert that throws. setExecutionId separately stamps a job execution id on a
 * piezometer, a qualitometer or both.
 */
package controllers

import dao._
import dao.piezometer.itf._
import dao.qualitometer.itf._
import fr.aquasys.daeau.piezometry.domain.input.PiezometerInput
import fr.aquasys.daeau.piezometry.itf.links._
import fr.aquasys.daeau.piezometry.model.piezometerLinks.{AltimetrySystem, Landmark, NetworkLink}
import javax.inject.{Inject, Singleton}
import fr.aquasys.daeau.quality.domain.Station
import fr.aquasys.daeau.quality.itf._
import fr.aquasys.daeau.quality.model._
import fr.aquasys.daeau.referentials.network.model.Network
import fr.aquasys.daeau.referentials.sandreCode.model.SandreCodeDao
import fr.aquasys.rabbitmq.util.LogUtil
import model._
import model.piezometer._
import play.api.libs.json._
import play.api.libs.ws.WSClient
import play.api.mvc.Results
import _root_.util.AdesUtil._

import scala.util.{Failure, Success, Try}
import scala.xml.XML

/**
 * Holds no state of its own beyond the injected DAOs and logger, and its only field is the
 * environment variable name below, so one shared instance serves every call.
 */
@Singleton
class StationAdesController @Inject()(implicit ws: WSClient, piezometerDao: PiezometerDao,
                                      piezometerLocationDao: PiezometerLocationDao,
                                      eventDao: EventDao, networkDao: NetworkDao, networkLinkPiezoDao: NetworkLinkPiezoDao,
                                      townDao: TownDao, landmarkDao: LandmarkDao, altimetrySystemDao: AltimetrySystemDao,
                                      measurementModeDao:  MeasurementModeDao, despoliationLinkPiezoDao: DespoliationLinkPiezoDao,
                                      waterMassDao: WaterMassDao, waterMassLinkPiezoDao: WaterMassLinkPiezoDao,
                                      waterUsageLinkPiezoDao: WaterUsageLinkPiezoDao, qualitometerDao: QualitometerDao,
                                      qualitometerLocationDao: QualitometerLocationDao, qualitometerPointDao: QualitometerPointDao,
                                      eventQualitometerDao: EventQualitometerDao, networkLinkQualitometerDao: NetworkLinkQualitometerDao,
                                      landmarkQualitometerDao: LandmarkQualitometerDao, altimetrySystemQualitometerDao: AltimetrySystemQualitometerDao,
                                      waterMassLinkQualitometerDao: WaterMassLinkQualitometerDao, waterUsageLinkQualitometerDao: WaterUsageLinkQualitometerDao,
                                      sandreCodeDao: SandreCodeDao, logUtil: LogUtil
                                     ) {
  /**
   * Name of the environment variable read on each createAdesStation call; when it is set, its
   * value replaces the default base URL, and the path beginning with a slash is appended to it
   * directly.
   */
  val ADES_URL_ENV = "ADES_URL"

  /**
   * Returns a JSON string: {"piezometer": id, "qualitometer": id}, either key alone, {"error":
   * status} from the qualitometer step, {"error": 204} when the piezometer insert failed, or
   * {"error": 400} when the message is not a Station. Exceptions from fetching or parsing the
   * remote XML are not caught here.
   */
  def createAdesStation(message: JsValue): String = {
    message.validate[Station] match {
      case s: JsSuccess[Station] =>
        val code = s.get.code
        val adesBasePath: String = sys.env.getOrElse(ADES_URL_ENV, "http://services.ades.eaufrance.fr")
        // The station code is spliced in unencoded between percent-encoded Sites and CdSite tags,
        // so the sites parameter carries a small XML fragment naming this one site.
        val url = adesBasePath + "/monitoring/?version=2.0.0" +
          "&service=Sandre:Monitoring" +
          "&request=getSiteDescription" +
          "&domain=4" +
          "&outputFormat=text/xml" +
          "&outputschema=http://xml.sandre.eaufrance.fr/scenario/qesout/2/sandre_sc_qesout.xsd" +
          "&sites=%3CSites%3E%3CCdSite+schemaAgency=%273%27%3E" + code + "%3C%2FCdSite%3E%3C%2FSites%3E"

        logUtil.info("Call url for ades station => " + url)
        // Parser without external entities or external DTD loading
        val saxFactory = javax.xml.parsers.SAXParserFactory.newInstance()
        saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
        saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        saxFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
        // The same configured loader parses both the HTTP response and the XML decoded out of it.
        val xmlLoader = XML.withSAXParser(saxFactory.newSAXParser())
        // XML.load on a URL string makes the HTTP request synchronously on the calling thread; the
        // response is an envelope whose Result element carries the station description.
        val response =  xmlLoader.load(url)
        val stationXML =
          // The \\ operator collects every descendant Result node, and .text concatenates their
          // text. The MIME decoder tolerates line breaks in the Base64, and the bytes are read as
          // UTF-8 before being parsed into the element that both creators share.
          xmlLoader.loadString(new String(java.util.Base64.getMimeDecoder.decode((response \\ "Result").text), "UTF-8"))

        // The piezometer is tried first, and its Left status decides whether a qualitometer is
        // still attempted.
        val created = createPiezometer(code, stationXML)
        var json = Json.obj("error" -> 204)
        // True when no piezometer was inserted for a benign reason: Ok means it already existed,
        // and NotFound means the XML describes none. An InternalServerError from the insert leaves
        // this false.
        val isFound = created match {
          case Left(status) => // Piezometer not created
            status == Results.NotFound || status == Results.Ok

          case Right(_) => // Piezometer created
            false
        }

        // Example: for an existing piezometer and a qualitometer inserted as id 12, the reply is
        // {"qualitometer":12}. If the XML holds no qualitometer either, the reply is
        // {"error":404}.
        if(isFound) {
          // Create qualitometer
          createQualitometer(stationXML) match {
            case Left(status) => //Error
              json = Json.obj("error" -> status.header.status)
            case Right(qualitoId) => // Success
              json = Json.obj("qualitometer" -> qualitoId)
          }
        } else {
          created match {
            case Right(piezoId) =>
              json = Json.obj("piezometer" -> piezoId)
              // After a new piezometer, a qualitometer failure is ignored and only the piezometer
              // id is reported.
              createQualitometer(stationXML) match {
                case Left(_) => // No qualitometer created
                case Right(qualitoId) => json = json ++ Json.obj("qualitometer" -> qualitoId)
              }
            // Only InternalServerError reaches this case, because Ok and NotFound took the branch
            // above. json keeps its {"error":204} default and no qualitometer is attempted.
            case Left(_) =>
              // Internal error
          }
        }
        logUtil.info("Station created : " + json.toString)
        json.toString

      // Invalid input is logged with its JSON path errors and answered with code 400, and nothing
      // is fetched.
      case e: JsError =>
        logUtil.error("Error validate Json to create ades station :\n" + JsError.toJson(e).toString())
        Json.obj("error" -> 400).toString()
    }
  }

  /**
   * Returns Right(new id) once the qualitometer row exists, even if some linked inserts failed and
   * were only logged. Returns Left(NotFound) when the XML holds no qualitometer and
   * Left(InternalServerError) when the main insert returns nothing. Unlike createPiezometer, it
   * does not first look for an existing record.
   */
  def createQualitometer(stationXML: scala.xml.Elem): Either[Results.Status, Int] = {
    Qualitometer.parseAdes(stationXML, sandreCodeDao) match {
      case Some(qualitometer) =>
        qualitometerDao.insert(Qualitometer.toQualitometerInput(qualitometer)) match {
          case Some((_, id)) =>
            // Qualitometer location creation
            qualitometer.projection match {
              // This location insert sits outside Try, so an exception from it propagates out of
              // createQualitometer and none of the following rows are written.
              case Some(projection) =>
                qualitometerLocationDao.insert(Location(id, projection, qualitometer.x.get, qualitometer.y.get))
              case _ => logUtil.info("No projection for qualitometer : " + qualitometer.code)
            }

            // Each linked insert below is wrapped in its own Try: a failure is logged with the
            // qualitometer code and the next insert still runs, so the result can be a partly
            // populated station.
            Try(qualitometerPointDao.insert(QualitometerPoint.parseAdes(id, stationXML \\ "SiteMesureQualitometre"), id)) match {
              case Failure(e) => logUtil.error(s"Failed to create qualitometerPoint for qualitometer: ${qualitometer.code}, Error : ${e.getMessage}")
              case Success(_) => ()}

            Try(eventQualitometerDao.insert(model.Event.parseAdes(stationXML \\ "EvenementPointEau"), id)) match {
              case Failure(e) => logUtil.error(s"Failed to create eventQualitometer for qualitometer: ${qualitometer.code}, Error : ${e.getMessage}")
              case Success(_) => ()}

            val xmlNetworks = stationXML \\ "AppQualitometreReseauMesure"
            // Only networks whose mnemonic is not yet stored are kept, so networks that already
            // exist are not inserted again.
            val networks = Network.parseAdes(xmlNetworks).filter(network => networkDao.get(network.`mnemonic`.get).isEmpty)

            Try(networkDao.insert(networks)) match {
              case Failure(e) => logUtil.error(s"Failed to create network for qualitometer: ${qualitometer.code}, Error : ${e.getMessage}")
              case Success(_) => ()}

            // Read after the insert above, so newly created networks are in the list the links are
            // resolved against.
            val allNetworks = networkDao.getAll
            Try(networkLinkQualitometerDao.insert(NetworkLink.parseAdes(networks, xmlNetworks, id.toInt, allNetworks))) match {
              case Failure(e) => logUtil.error(s"Failed to create networkLinkQualitometer for qualitometer: ${qualitometer.code}, Error : ${e.getMessage}")
              case Success(_) => ()}

            Try(townDao.insert(Town.parseAdes(stationXML \\ "Commune"))) match {
              case Failure(e) => logUtil.error(s"Failed to create town for qualitometer: ${qualitometer.code}, Error : ${e.getMessage}")
              case Success(_) => ()}

            Try(landmarkQualitometerDao.insert(Landmark.parseAdes(stationXML \\ "ReperePointEau", id.toInt))) match {
              case Failure(e) => logUtil.error(s"Failed to create landmarkQualitometer for qualitometer: ${qualitometer.code}, Error : ${e.getMessage}")
              case Success(_) => ()}

            Try(altimetrySystemQualitometerDao.insert(AltimetrySystem.parseAdes(stationXML \\ "RefAltiPointEau", id.toInt))) match {
              case Failure(e) => logUtil.error(s"Failed to create altimetrySystemQualitometer for qualitometer: ${qualitometer.code}, Error : ${e.getMessage}")
              case Success(_) => ()}

            // The parsed water mass is reused for the link below, which refers to it by code; the
            // link insert runs even if this insert failed.
            val waterMasse = WaterMass.parseAdes(stationXML \\ "MasseDEau")
            Try(waterMassDao.insert(waterMasse)) match {
              case Failure(e) => logUtil.error(s"Failed to create waterMass for qualitometer: ${qualitometer.code}, Error : ${e.getMessage}")
              case Success(_) => ()}

            Try(waterMassLinkQualitometerDao.insert(id, waterMasse.code)) match {
              case Failure(e) => logUtil.error(s"Failed to create waterMassLinkQualitometer for qualitometer: ${qualitometer.code}, Error : ${e.getMessage}")
              case Success(_) => ()}

            // Water usage periods are parsed with the same helper as on the piezometer path and
            // stored through the qualitometer link DAO.
            Try(waterUsageLinkQualitometerDao.insert(parseAdesWaterUsageLinkPiezo(stationXML \\ "PeriodeUtilisationEau", id.toInt))) match {
              case Failure(e) => logUtil.error(s"Failed to create waterUsageLinkQualitometer for qualitometer: ${qualitometer.code}, Error : ${e.getMessage}")
              case Success(_) => ()}

            logUtil.info("Insert qualitometer : " + qualitometer.code)
            Right(id.toInt)
          case _ =>
            logUtil.error("Internal error for insert of qualitometer : " + qualitometer.code)
            Left(Results.InternalServerError)
        }
      case _ =>
        logUtil.info("Qualitometer doesn't exists in XML")
        Left(Results.NotFound)
    }
  }

  /**
   * Returns Left(Ok) when a piezometer with this station code already exists, so it is not
   * imported again. Otherwise it returns Right(new id), Left(NotFound) when the XML holds no
   * piezometer, or Left(InternalServerError) when the main insert returns nothing.
   */
  def createPiezometer(code: String, stationXML: scala.xml.Elem): Either[Results.Status, Int] = {
    // Only the part before the first slash is looked up; for example, code "AB/CD" is searched as
    // "AB", and a code without a slash is used whole.
    val station: String = code.split("/")(0)
      piezometerDao.find(station) match {
        case Some(_) =>
          logUtil.info("Piezometer " + station + " already exists" )
          Left(Results.Ok)
        case _ =>
          parsePiezometerAdes(stationXML) match {
            case Some(piezometer) =>
              piezometerDao.insert(PiezometerInput.toPiezometerInput(piezometer)) match {
                case Some((_, id)) =>
                  // Piezometer location creation
                  piezometer.projection match {
                    case Some(projection) =>
                      piezometerLocationDao.insert(Location(id.toInt, projection, piezometer.x.get, piezometer.y.get))
                    case _ => logUtil.info("No projection for qualitometer : " + piezometer.code)
                  }

                  Try(eventDao.insert(Event.parseAdes(stationXML \\ "EvenementPointEau"), id.toInt)) match {
                    case Failure(e) => logUtil.error(s"Failed to create event for piezometer : ${piezometer.code}, Error : ${e.getMessage}")
                    case Success(_) => ()}

                  val xmlNetworks: scala.xml.NodeSeq = stationXML \\ "AppartenancePiezoReseauMesure"
                  // Networks already known by mnemonic are dropped before the insert. The link
                  // call below evaluates networkDao.getAll only after that insert, so the new
                  // networks can be resolved.
                  val networks = Network.parseAdes(xmlNetworks).filter(network => networkDao.get(network.`mnemonic`.get).isEmpty)

                  Try(networkDao.insert(networks)) match {
                    case Failure(e) => logUtil.error(s"Failed to create network for piezometer : ${piezometer.code}, Error : ${e.getMessage}")
                    case Success(_) => ()}

                  Try(networkLinkPiezoDao.insert(NetworkLink.parseAdes(networks, xmlNetworks, id.toInt, networkDao.getAll))) match {
                    case Failure(e) => logUtil.error(s"Failed to create networkLinkPiezo for piezometer : ${piezometer.code}, Error : ${e.getMessage}")
                    case Success(_) => ()}

                  Try(townDao.insert(Town.parseAdes(stationXML \\ "Commune"))) match {
                    case Failure(e) => logUtil.error(s"Failed to create town for piezometer : ${piezometer.code}, Error : ${e.getMessage}")
                    case Success(_) => ()}

                  // Landmarks and altimetry systems go through set methods keyed by the piezometer
                  // id, whereas the qualitometer path uses plain inserts.
                  Try(landmarkDao.setLandmarks(id.toInt, Landmark.parseAdes(stationXML \\ "ReperePointEau", id.toInt))) match {
                    case Failure(e) => logUtil.error(s"Failed to create landmark for piezometer : ${piezometer.code}, Error : ${e.getMessage}")
                    case Success(_) => ()}

                  Try(altimetrySystemDao.setAltimetrySystems(id.toInt, AltimetrySystem.parseAdes(stationXML \\ "RefAltiPointEau", id.toInt))) match {
                    case Failure(e) => logUtil.error(s"Failed to create altimetrySystem for piezometer : ${piezometer.code}, Error : ${e.getMessage}")
                    case Success(_) => ()}

                  // Measurement modes and despoliation links are written only on the piezometer
                  // path.
                  Try(measurementModeDao.insert(MeasurementMode.parseAdes(stationXML \\ "ModeMesurePiezo", id.toInt))) match {
                    case Failure(e) => logUtil.error(s"Failed to create measurementMode for piezometer : ${piezometer.code}, Error : ${e.getMessage}")
                    case Success(_) => ()}

                  Try(despoliationLinkPiezoDao.insert(DespoliationLinkPiezo.parseAdes(stationXML \\ "ModeDepouillementPiezo", id.toInt))) match {
                    case Failure(e) => logUtil.error(s"Failed to create despoliationLinkPiezo for piezometer : ${piezometer.code}, Error : ${e.getMessage}")
                    case Success(_) => ()}

                  val waterMasse = WaterMass.parseAdes(stationXML \\ "MasseDEau")
                  Try(waterMassDao.insert(waterMasse)) match {
                    case Failure(e) => logUtil.error(s"Failed to create waterMass for piezometer : ${piezometer.code}, Error : ${e.getMessage}")
                    case Success(_) => ()}

                  // Links the piezometer to the water mass by the code parsed above, whether or
                  // not that water mass insert succeeded.
                  Try(waterMassLinkPiezoDao.insert(id.toInt, waterMasse.code)) match {
                    case Failure(e) => logUtil.error(s"Failed to create waterMassLinkPiezo for piezometer : ${piezometer.code}, Error : ${e.getMessage}")
                    case Success(_) => ()}

                  Try(waterUsageLinkPiezoDao.insert(parseAdesWaterUsageLinkPiezo(stationXML \\ "PeriodeUtilisationEau", id.toInt))) match {
                    case Failure(e) => logUtil.error(s"Failed to create waterUsageLinkPiezo for piezometer : ${piezometer.code}, Error : ${e.getMessage}")
                    case Success(_) => ()}

                  logUtil.info("Insert piezometer : " + piezometer.code)
                  Right(id.toInt)
                case _ =>
                  logUtil.error("Internal error for insert of piezometer : " + piezometer.code)
                  Left(Results.InternalServerError)
              }
            case _ =>
              logUtil.info("Piezometer doesn't exists in XML")
              Left(Results.NotFound)
    }
  }

  }
  /**
   * Expects a message that Station.stationExecutionId reads into a tuple of job execution id,
   * optional qualitometer id and optional piezometer id. Returns {"error":400} when it does not
   * validate; otherwise it echoes the job id and the ids that were stamped.
   */
  def setExecutionId(message: JsValue): String = {
    message.validate(Station.stationExecutionId).fold(
    error => {
      logUtil.error(s"Error validate jobExecutionId object from json input :\n$error")
      Json.obj("error" -> 400).toString()
    },
    read => {
      val jobExecutionId = read._1
      val qualitometer = read._2
      val piezometer = read._3
      // These stay None unless the matching id was supplied, so the reply shows which records were
      // stamped; the results of the DAO calls are not checked.
      var piezoUpdated: Option[Int] = None
      var qualitoUpdated: Option[Int] = None

      piezometer match {
        case Some(piezo) =>
          piezometerDao.setExecutionId(piezo, jobExecutionId)
          piezoUpdated = piezometer
        case None => Unit
      }

      qualitometer match {
        case Some(qualito) =>
          qualitometerDao.setExecutionId(qualito, jobExecutionId)
          qualitoUpdated = qualitometer
        case None => Unit
      }

      Json.obj("jobExecutionId" -> jobExecutionId, "piezometer" -> piezoUpdated, "qualitometer" -> qualitoUpdated).toString()
    })
  }

}
