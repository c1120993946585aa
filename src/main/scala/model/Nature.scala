package model

import anorm.SqlParser._
import anorm._
import play.api.libs.json.{JsPath, Json, OFormat, Reads}

/** A nature of station (table natures), e.g. the codenature of a piezometer. */
case class Nature(code: Int, name: Option[String])

object Nature {
  val parser: RowParser[Nature] = int("code") ~ get[Option[String]]("libelle") map {
    case code ~ name => Nature(code, name)
  }
  implicit val natureFormat: OFormat[Nature] = Json.format[Nature]

  /** The code of the nature to read. */
  val natureReads: Reads[Int] = (JsPath \ "code").read[Int]
}
