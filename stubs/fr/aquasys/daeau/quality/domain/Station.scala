// Stand-in for the maker's library (fr.aquasys.daeau.quality): a station named by its code.
package fr.aquasys.daeau.quality.domain

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Json, Reads}

case class Station(code: String)

object Station {
  implicit val stationReads: Reads[Station] = Json.reads[Station]

  /** (jobExecutionId, qualitometer id, piezometer id) */
  val stationExecutionId: Reads[(Int, Option[Int], Option[Int])] = (
    (JsPath \ "jobExecutionId").read[Int] and
      (JsPath \ "qualitometer").readNullable[Int] and
      (JsPath \ "piezometer").readNullable[Int]).tupled
}
