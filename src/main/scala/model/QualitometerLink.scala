package model

import anorm.SqlParser._
import anorm._
import play.api.libs.json.{JsPath, Json, OFormat, Reads}

/** A row of lien_stations seen from a qualitometer. */
case class QualitometerLink(code: String, stationType: Long, stationLinkedCode: String, stationLinkedType: Long)

object QualitometerLink {
  val parser: RowParser[QualitometerLink] = str("idstation") ~ long("typestation") ~ str("idstationliee") ~ long("typestationliee") map {
    case code ~ stationType ~ stationLinkedCode ~ stationLinkedType => QualitometerLink(code, stationType, stationLinkedCode, stationLinkedType)
  }
  implicit val qualitometerLinkFormat: OFormat[QualitometerLink] = Json.format[QualitometerLink]

  /** The code of the station whose links are read. */
  val qualitometerLinkReads: Reads[String] = (JsPath \ "code").read[String]
}
