/*
 * Maps a link between two typed stations from SQL rows with Anorm and to and from JSON, plus a
 * reader that extracts only a code and type pair.
 */
package model

import ai.x.play.json.Jsonx
import anorm.SqlParser._
import anorm._
import play.api.libs.functional.syntax._
import play.api.libs.json.Reads._
import play.api.libs.json._

case class StationLink(code: String, stationType: Long, stationLinkedCode: String, stationLinkedType: Long)

object StationLink {
  /**
   * The query must return all four columns; each is read by name into its field.
   */
  implicit val parser: RowParser[StationLink] = {
    get[String]("idstation") ~
      get[Long]("typestation") ~
      get[String]("idstationliee") ~
      get[Long]("typestationliee") map { case code ~ stationType ~ stationLinkedCode ~ stationLinkedType =>
      StationLink(code, stationType, stationLinkedCode, stationLinkedType)
    }
  }

  /**
   * Not implicit, so callers pass it explicitly; {"code":"A1","stationType":2} yields ("A1", 2).
   */
  val stationLinkReads: Reads[(String, Long)] = (
    (JsPath \ "code").read[String] and
      (JsPath \ "stationType").read[Long]).tupled
  /**
   * Uses the case class field names as JSON keys.
   */
  implicit val stationLinkFormat = Jsonx.formatCaseClass[StationLink]

}
