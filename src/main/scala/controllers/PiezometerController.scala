/*
 * Handles piezometer messages: each public handler takes a JsValue message and returns a JSON
 * string, either a payload, an {"error": 400 or 404} object or a count object with
 * update/insert/delete keys. Read handlers that take a user first ask userDao for that user's
 * piezometer stations, then branch on the CommonReadUtil marker: FORBIDEN gives an empty list, ALL
 * reads straight from piezometerDao, and anything else reads only the allowed ids through
 * piezometerDaeau. Single-station reads go through createPiezometerOutput, which joins the
 * piezometer with link data from the other injected DAOs. getPiezometerWithId also publishes a
 * consultation statistic through the inherited Producer.
 */
package controllers

import javax.inject.Inject

import dao.piezometer.itf._
import domain.input.GetAllQueryParams
import fr.aquasys.constants.StationTypeConstants
import fr.aquasys.daeau.piezometry.domain.input.PiezometerInput
import fr.aquasys.daeau.piezometry.itf.links.{AltimetrySystemDao, LandmarkDao}
import fr.aquasys.daeau.piezometry.itf.PiezometerDaeau
import fr.aquasys.daeau.piezometry.model.Piezometer
import fr.aquasys.daeau.piezometry.model.piezometerLinks.{Accessibilites, WatermassLinkPiezometer}
import fr.aquasys.daeau.quality.domain.Station
import fr.aquasys.daeau.quality.domain.output.{StationOutput, StationWatermassOutput}
import fr.aquasys.daeau.quality.itf.UserDao
import fr.aquasys.daeau.station.itf.StationContributorDao
import fr.aquasys.rabbitmq.api.{LogUtil => ApiLogUtil, Producer}
import fr.aquasys.rabbitmq.api.application.constants.{StatisticEventTypeConstants, StatisticModuleConstants}
import fr.aquasys.rabbitmq.api.application.utils.StatisticUtils
import fr.aquasys.rabbitmq.api.constant.ApplicationStatisticRouting
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import fr.aquasys.utils.CommonReadUtil
import model.output.PiezometerOutput
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsError, JsPath, JsSuccess, JsValue, Json, Reads}
import util.ConvertUtil

/**
 * Every dependency is injected and marked implicit, so each one is also in implicit scope for
 * calls made in the class body. Extending Producer supplies sendTopic, used for consultation
 * statistics.
 */
class PiezometerController @Inject()(implicit altimetrySystemDao: AltimetrySystemDao,
                                     accessibilitesDao: AccessibilitesDao,
                                     landmarkDao: LandmarkDao,
                                     piezometerDao: PiezometerDao,
                                     piezometerDaeau: PiezometerDaeau,
                                     userDao: UserDao,
                                     waterMassLinkPiezoDao: WaterMassLinkPiezoDao,
                                     stationContributorDao: StationContributorDao, networkLinkPiezoDao: NetworkLinkPiezoDao,
                                     waterUsageLinkPiezoDao: WaterUsageLinkPiezoDao, aquiferPiezoLinkDao: AquiferPiezoLinkDao,
                                     logUtil: LogUtil) extends Producer {

  /**
   * Reads a top-level integer "id"; deletePiezometer uses it, and a missing or non-integer id is a
   * validation error.
   */
  val piezometerIdReads: Reads[Int] = (JsPath \ "id").read[Int]
  /**
   * Both "user" and "piezometerIds" are required; if either is missing, getPiezometersByIds
   * answers with the 400 object.
   */
  val piezometerIdsReads: Reads[(String, Seq[Int])] =
    ((JsPath \ "user").read[String] and
      (JsPath \ "piezometerIds").read[Seq[Int]]).tupled
  /**
   * Reads a top-level "code" string, used by deletePiezometerData to find the station.
   */
  val piezometerCodeReads: Reads[String] = (JsPath \ "code").read[String]
  /**
   * Yields (user, id); getPiezometerWithId uses the id for lookup and the user for the statistic.
   */
  val piezometerIdUserReads: Reads[(String, Int)] =
    ((JsPath \ "user").read[String] and
      (JsPath \ "id").read[Int]).tupled

  /**
   * readNullable gives None when "queryParams" is absent or null, so only "user" is required.
   */
  val piezometerParamsUserReads: Reads[(String, Option[GetAllQueryParams])] =
    ((JsPath \ "user").read[String] and
      (JsPath \ "queryParams").readNullable[GetAllQueryParams]).tupled

  /** get Piezometer with daeau connection */
  def getPiezometer(message: JsValue): String = {
    // Uses the implicit Reads of Station; only its code is used afterwards.
    message.validate[Station] match {
      case JsSuccess(value, _) =>
        // The code is upper-cased before lookup, so "ab12" and "AB12" find the same piezometer.
        val code = value.code.toUpperCase()
        piezometerDaeau.find(code) match {
          case Some(piezometer) =>
            logUtil.info("Piezometer " + code + " found")
            val result = createPiezometerOutput(piezometer)
            Json.toJson(result).toString
          case None =>
            logUtil.error("Piezometer " + code + " not found")
            // The 404 travels inside the returned JSON text, not as a transport status.
            Json.obj("error" -> 404).toString()
        }
      case e: JsError =>
        logUtil.error("Error validate Json to get piezometer :\n" + JsError.toJson(e).toString())
        Json.obj("error" -> 400).toString()
    }
  }

  def getPiezometersByIds(message: JsValue): String = {
    message.validate(piezometerIdsReads).fold(
      errors => {
        logUtil.error("Error validate Json to get all piezometers :\n" + JsError.toJson(errors).toString())
        Json.obj("error" -> 400).toString()
      },
      piezometerParams => {
        val (validateUser, piezometerIds) = piezometerParams
        // Station ids come back as strings; the restricted branch below matches piezometer ids
        // against them as text.
        val allowStations = userDao.getAvailableStation(validateUser, StationTypeConstants.TYPE_STATION_PIEZO)
        val allowedPiezometers = CommonReadUtil.getAllowedPiezometers(allowStations, validateUser)

        // The marker is compared to FORBIDEN first, so a user with no rights gets "[]" and no
        // piezometer query runs.
        if(StationTypeConstants.FORBIDEN == allowedPiezometers){
          Json.toJson(Seq.empty[Piezometer]).toString
        } else{
          if(StationTypeConstants.ALL == allowedPiezometers){
            // With full rights the requested ids are read from piezometerDao unfiltered.
            Json.toJson(piezometerDao.getAll(piezometerIds)).toString()
          } else{
            // Otherwise rows are read through piezometerDaeau and kept only when their id, as a
            // string, is in allowStations; e.g. asking for 1, 2, 3 with allowStations "2","3"
            // returns at most 2 and 3.
            Json.toJson(piezometerDaeau.getAll(piezometerIds).filter(piezometer => allowStations.contains(piezometer.id.toString))).toString()
          }
        }
      }
    )
  }

  def getPiezometerWithId(message: JsValue): String = {
    message.validate(piezometerIdUserReads).fold(
      errors => {
        logUtil.error("Error validate Json to get Piezometer :\n" + JsError.toJson(errors).toString())
        Json.obj("error" -> 400).toString()
      },
      id => {
        // id is the (user, id) tuple; only the second element drives the lookup, and the log lines
        // print the whole tuple.
        piezometerDaeau.find(id._2) match {
          case Some(piezometer) =>
            logUtil.info("Piezometer " + id + " found")
            val result: PiezometerOutput = createPiezometerOutput(piezometer)

            // Builds the statistic label: code plus "/designation" when a designation exists.
            val code: String = if (result.designation.isDefined) {
              result.code + "/" + result.designation.get
            } else {
              result.code
            }

            // Adds " - name" when present; code "X1", designation "D", name "N" gives "X1/D - N".
            val name: String = if (result.name.isDefined) {
              " - " + result.name.get
            } else {
              ""
            }

            // The statistic is sent before the response is serialized and is attributed to the
            // user in id._1; it is sent only when the piezometer is found.
            sendTopic(ApplicationStatisticRouting.STATISTIC_STATION_CREATE,
              StatisticUtils.createStatistics(
                id._1,
                StatisticEventTypeConstants.CONSULTATION,
                StatisticModuleConstants.PIEZOMETRY,
                code + name
              ))
            Json.toJson(result).toString()
          case None =>
            logUtil.error("Piezometer " + id + " not found")
            Json.obj("error" -> 404).toString()
        }
      }
    )
  }

  /**
   * Assembles the full output for one piezometer with one DAO call per link type, all keyed by
   * piezometer.id.
   */
  def createPiezometerOutput(piezometer: Piezometer): PiezometerOutput = {
    // The three data checks below take the lower-cased code, while the lookups elsewhere
    // upper-case it.
    val code = piezometer.code.toLowerCase

    val haveMin = piezometerDao.haveMin(code)
    val haveSample = piezometerDao.haveSample(code)
    val haveAdditional = piezometerDao.haveAdditionalData(code)

    // The data flag is true when any of the three checks converts to true through
    // ConvertUtil.getBooleanValue.
    PiezometerOutput.toPiezometerOutput(piezometer,
      ConvertUtil.getBooleanValue(haveMin) ||
        ConvertUtil.getBooleanValue(haveSample) ||
        ConvertUtil.getBooleanValue(haveAdditional),
      altimetrySystemDao.get(piezometer.id),
      accessibilitesDao.get(piezometer.id),
      landmarkDao.get(piezometer.id),
      stationContributorDao.findPiezoLink(piezometer.id),
      waterMassLinkPiezoDao.getWatermasses(piezometer.id),
      networkLinkPiezoDao.getNetworks(piezometer.id),
      waterUsageLinkPiezoDao.getUsages(piezometer.id),
      aquiferPiezoLinkDao.getAquifers(piezometer.id)
    )
  }

  /**
   * The message is ignored; every piezometer–contributor link is returned.
   */
  def getAllContributorLinks(message: JsValue): String = {
    Json.toJson(stationContributorDao.getAllLinksPiezo).toString()
  }

  /**
   * Returns the piezometer list visible to the user, with the same FORBIDEN/ALL/restricted
   * branching as getPiezometersByIds.
   */
  def getAllPiezometers(message: JsValue): String = {
    message.validate(piezometerParamsUserReads).fold(
      errors => {
        logUtil.error("Error validate Json to get all piezometers :\n" + JsError.toJson(errors).toString())
        Json.obj("error" -> 400).toString()
      },
      piezometerParams => {
        val (validateUser, queryParams) = piezometerParams
        val allowStations = userDao.getAvailableStation(validateUser, StationTypeConstants.TYPE_STATION_PIEZO)
        val allowedPiezometers = CommonReadUtil.getAllowedPiezometers(allowStations, validateUser)

        if(StationTypeConstants.FORBIDEN == allowedPiezometers){
          Json.toJson(Seq.empty[Piezometer]).toString
        } else{
          if(StationTypeConstants.ALL == allowedPiezometers){
            // queryParams (possibly None) are passed on only in the full-rights branch.
            Json.toJson(piezometerDao.getAll(queryParams)).toString()
          } else{
            // Each allowed station string goes through toInt; a non-numeric entry would throw
            // NumberFormatException instead of yielding an error object.
            Json.toJson(piezometerDaeau.getAll(allowStations.map(stationId => stationId.toInt))).toString
          }
        }
      }
    )
  }

  /**
   * Same access branching, but full-rights users get the geo output list and the message holds
   * only the user.
   */
  def getAllPiezometersWithGeoOutput(message: JsValue): String = {
    message.validate(CommonReadUtil.userReads).fold(
      errors => {
        logUtil.error("Error validate Json to get all piezometers :\n" + JsError.toJson(errors).toString())
        Json.obj("error" -> 400).toString()
      },
      validateUser => {
        val allowStations = userDao.getAvailableStation(validateUser, StationTypeConstants.TYPE_STATION_PIEZO)
        val allowedPiezometers = CommonReadUtil.getAllowedPiezometers(allowStations, validateUser)

        if(StationTypeConstants.FORBIDEN == allowedPiezometers){
          Json.toJson(Seq.empty[Piezometer]).toString
        } else{
          if(StationTypeConstants.ALL == allowedPiezometers){
            // Only this branch uses getAllWithGeoOutput; restricted users get plain rows from
            // piezometerDaeau.
            Json.toJson(piezometerDao.getAllWithGeoOutput()).toString()
          } else{
            Json.toJson(piezometerDaeau.getAll(allowStations.map(stationId => stationId.toInt))).toString
          }
        }
      }
    )
  }

  /**
   * The message is ignored; the result type is inferred as String.
   */
  def getAllPiezometerCodes(message: JsValue) = Json.toJson(piezometerDao.getAllCodes()).toString()

  /**
   * Rejects duplicates by looking up the input code before inserting; the code is used as given,
   * without case change.
   */
  def createPiezometer(message: JsValue): String = {
    message.validate[PiezometerInput].fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate piezometer object from json input."),
      piezometerInput => piezometerDaeau.find(piezometerInput.code) match {
        case Some(e) =>
          ErrorUtil.getJsonError(logUtil, "BSS code already exist")
        case None =>
          // insert returns None on failure, otherwise a pair whose first element is reported under
          // "insert" and second under "id".
          piezometerDaeau.insert (piezometerInput) match {
            case None =>
              ErrorUtil.getJsonError(logUtil, "Error during piezometer database insertion")
            case Some((id, result)) =>
              Json.obj("update" -> 0, "insert" -> id, "delete" -> 0, "id" -> result).toString()
          }
      }
    )
  }

  /**
   * Updates need an id in the input; without it the reply is the same error as a failed
   * validation.
   */
  def updatePiezometer(message: JsValue): String = {
    message.validate[PiezometerInput].fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't validate piezometer object from json input."),
      input => {
        if (input.id.isDefined) {
          Json.obj(
            "update" -> piezometerDao.update(input),
            "insert" -> 0,
            "delete" -> 0
          ).toString()
        } else {
          ErrorUtil.getJsonError(logUtil, "Can't validate piezometer object from json input.")
        }
      }
    )
  }

  /**
   * The piezometer is looked up first because delete needs its code as well as the id.
   */
  def deletePiezometer(message: JsValue): String = {
    message.validate(piezometerIdReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't get id from json input."),
      id => piezometerDaeau.find(id) match {
      case None =>
        ErrorUtil.getJsonError(logUtil, "id " + id + " not found in piezometers")
      case Some(piezometer) =>
        // The "delete" value is whatever piezometerDaeau.delete returns for that id and code.
        Json.obj(
          "update" -> 0,
          "insert" -> 0,
          "delete" -> piezometerDaeau.delete(id, piezometer.code)
        ).toString()
      }
    )
  }

  /**
   * Finds the station by its exact code through piezometerDao, then removes its data using both id
   * and code; the station record itself is not passed to a delete call here.
   */
  def deletePiezometerData(message: JsValue) = {
    message.validate(piezometerCodeReads).fold(
      error => ErrorUtil.getJsonError(logUtil, "Can't get id from json input."),
      code => piezometerDao.find(code) match {
        case None =>
          ErrorUtil.getJsonError(logUtil, "Code " + code + " not found in piezometers")
        case Some(piezometer) =>
          Json.obj(
            "update" -> 0,
            "insert" -> 0,
            "delete" -> piezometerDao.deleteData(piezometer.id, code)
          ).toString
      }
    )
  }

  def getPiezometerByWaterShed(message: JsValue): String = {
    // The watershed value comes from Piezometer.piezometerWaterShedReads, and each match is mapped
    // to a StationOutput.
    message.validate(Piezometer.piezometerWaterShedReads) match {
      case JsSuccess(value, _) =>
        val piezometerList = piezometerDao.getByWaterShed(value)
        val stationList = piezometerList.map(piezometer => StationOutput.toStationOutput(piezometer))
        Json.toJson(stationList).toString()
      case e: JsError =>
        logUtil.error("Error validate Json to get piezometers by watershed code :\n" + JsError.toJson(e).toString())
        Json.obj("error" -> 400).toString()
    }
  }

  def getPiezometerByWatermass(message: JsValue): String = {
    // Looks up watermass links by code and maps each to a StationWatermassOutput.
    message.validate(WatermassLinkPiezometer.watermassCodeReads) match {
      case JsSuccess(value, _) =>
        val piezometerList = waterMassLinkPiezoDao.get(value)
        val stationList = piezometerList.map(station => StationWatermassOutput.toStationOutput(station))
        Json.toJson(stationList).toString()
      case e: JsError =>
        logUtil.error("Error validate Json to get piezometers by watermass code :\n" + JsError.toJson(e).toString())
        Json.obj("error" -> 400).toString()
    }
  }

  /**
   * Logs through the static ApiLogUtil rather than the injected logUtil, like the other link
   * handlers below.
   */
  def getAltimetrySystem(message: JsValue) : String = {
    message.validate[Station] match {
      case JsSuccess(value, _) =>
        val code = value.code.toUpperCase()
        piezometerDao.find(code) match {
          case Some(piezometer) =>
            Json.toJson(altimetrySystemDao.get(piezometer.id)).toString()
          case None =>
            ApiLogUtil.error("Piezometer " + code + " not found")
            Json.obj("error" -> 404).toString()
        }
      case e: JsError =>
        ApiLogUtil.error("Error validate Json to get altymetry system :\n" + JsError.toJson(e).toString())
        Json.obj("error" -> 400).toString()
    }
  }

  /**
   * The message is ignored; all accessibility rows are returned.
   */
  def getAllAccessibilities(message: JsValue): String = {
    Json.toJson(accessibilitesDao.getAllAccessibilities()).toString()
  }

  /**
   * Two lookups can each fail with 404: unknown piezometer, or a piezometer with no accessibility
   * record; the reply object is identical in both cases.
   */
  def getAccessibilites(message: JsValue): String = {
    message.validate[Station] match {
      case JsSuccess(value, _) =>
        val code = value.code.toUpperCase()

        piezometerDao.find(code) match {
          case Some(piezometer) =>
            accessibilitesDao.find(piezometer.id) match {
              case Some(accessibilites) =>
                ApiLogUtil.info("Accessibilites for " + piezometer.id + " found")
                Json.toJson(accessibilites).toString()
              case None =>
                ApiLogUtil.error("Accessibilites for " + piezometer.id + " not found")
                Json.obj("error" -> 404).toString()
            }
          case None =>
            ApiLogUtil.error("Piezometer " + code + " not found")
            Json.obj("error" -> 404).toString()
        }
      case e: JsError =>
        ApiLogUtil.error("Error validate Json to get accessibilites :\n" + JsError.toJson(e).toString())
        Json.obj("error" -> 400).toString()
    }
  }

  def updateAccessibilities(value: JsValue): String = {
    // piezometerAccessibilitiesReads yields (piezometer id, accessibilities).
    value.validate(Accessibilites.piezometerAccessibilitiesReads).fold(
      errors => {
        logUtil.error("Error validate Json to update accessibilities :\n" + JsError.toJson(errors).toString())
        Json.obj("error" -> 400).toString()
      },
      piezometerAccessibilities => {
        val (id, accessibilities) = piezometerAccessibilities

        // The piezometer must exist before its accessibilities are updated; otherwise 404 and no
        // write.
        piezometerDao.find(id) match {
          case Some(piezometer) =>
            ApiLogUtil.info("Update accessibilites for piezometer" + id)
            Json.obj(
              "update" -> accessibilitesDao.updateAccessibilities(id, accessibilities),
              "insert" -> 0,
              "delete" -> 0
            ).toString()
          case None =>
            ApiLogUtil.error("Piezometer " + id + " not found")
            Json.obj("error" -> 404).toString()
        }
      }
    )
  }

  /**
   * Resolves the code to an id, then returns that piezometer's landmarks.
   */
  def getLandmark(message: JsValue) : String = {
    message.validate[Station] match {
      case JsSuccess(value, _) =>
        val code = value.code.toUpperCase()
        piezometerDao.find(code) match {
          case Some(piezometer) =>
            Json.toJson(landmarkDao.get(piezometer.id)).toString()
          case None =>
            ApiLogUtil.error("Piezometer " + code + " not found")
            Json.obj("error" -> 404).toString()
        }
      case e: JsError =>
        ApiLogUtil.error("Error validate Json to get landmarks :\n" + JsError.toJson(e).toString())
        Json.obj("error" -> 400).toString()
    }
  }

  /**
   * The Reads yields (user, id, contactCode); no existence check is made, and the reply has no
   * "delete" key.
   */
  def updateContact(message: JsValue): String = {
    message.validate(Piezometer.piezometerContactReads).fold(
      errors => {
        logUtil.error("Error validate Json to get piezometer id :\n" + JsError.toJson(errors).toString())
        Json.obj("error" -> 400).toString()
      },
      piezometer => {
        val (user, id, contactCode) = piezometer
        Json.obj(
          "update" -> piezometerDao.updateContact(user, id, contactCode),
          "insert" -> 0
        ).toString()
      }
    )
  }

  /**
   * The Reads yields (user, id, x, y, projection), passed unchanged to updateLocalisation; as in
   * updateContact, the reply holds only update and insert.
   */
  def updateLocalisation(message: JsValue): String = {
    message.validate(Piezometer.piezometerLocalisationReads).fold(
      errors => {
        logUtil.error("Error validate Json to get piezometer station id and localisation :\n" + JsError.toJson(errors).toString())
        Json.obj("error" -> 400).toString()
      },
      piezometer => {
        val (user, id, x, y, projection) = piezometer
        Json.obj(
          "update" -> piezometerDao.updateLocalisation(user, id, x, y, projection),
          "insert" -> 0
        ).toString()
      }
    )
  }
}
