// Stand-in for the maker's library (fr.aquasys.daeau.piezometry): an access condition of a piezometer (table lien_piezo_accessibilites).
package fr.aquasys.daeau.piezometry.model.piezometerLinks

import anorm.SqlParser._
import anorm._
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json._

case class Accessibilites(idPiezo: Double, startDate: Option[DateTime], endDate: Option[DateTime], description: Option[String],
                          codeCondition: Option[Int], closingCode: Option[Int], contactCode: Option[Int], order: Option[Int])

object Accessibilites {
  private implicit val dateFormat: Format[DateTime] = Format(JodaReads.DefaultJodaDateTimeReads, JodaWrites.JodaDateTimeNumberWrites)

  val parser: RowParser[Accessibilites] = get[Double]("codepiezometre") ~ get[Option[DateTime]]("datedebut") ~
    get[Option[DateTime]]("datefin") ~ get[Option[String]]("description") ~ get[Option[Int]]("codecondition") ~
    get[Option[Int]]("codefermeture") ~ get[Option[Int]]("codecontact") ~ get[Option[Int]]("ordre") map {
    case idPiezo ~ startDate ~ endDate ~ description ~ codeCondition ~ closingCode ~ contactCode ~ order =>
      Accessibilites(idPiezo, startDate, endDate, description, codeCondition, closingCode, contactCode, order)
  }
  implicit val accessibilitesFormat: OFormat[Accessibilites] = Json.format[Accessibilites]

  /** (piezometer id, the accessibilities that replace its current ones) */
  val piezometerAccessibilitiesReads: Reads[(Int, Seq[Accessibilites])] =
    ((JsPath \ "id").read[Int] and (JsPath \ "accessibilities").read[Seq[Accessibilites]]).tupled
}
