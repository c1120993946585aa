// Stand-in for the maker's library (fr.aquasys.daeau.quality): a qualitometer (table qualitometres).
package fr.aquasys.daeau.quality.model

import anorm.SqlParser._
import anorm._
import fr.aquasys.daeau.quality.domain.input.QualitometerInput
import org.joda.time.DateTime

case class Qualitometer(id: Double, code: String, name: Option[String] = None, creation: Option[DateTime] = None,
                        closeDate: Option[DateTime] = None, x: Option[Double] = None, y: Option[Double] = None,
                        projection: Option[Int] = None, altitude: Option[Double] = None, comment: Option[String] = None,
                        townCode: Option[String] = None, designation: Option[String] = None, address: Option[String] = None,
                        jobExecutionId: Option[Int] = None)

object Qualitometer {
  val parser: RowParser[Qualitometer] = {
    get[Double]("codequalitometre") ~ str("code") ~ get[Option[String]]("nom") ~ get[Option[DateTime]]("datecreation") ~
      get[Option[DateTime]]("datefermeture") ~ get[Option[Double]]("x") ~ get[Option[Double]]("y") ~
      get[Option[Int]]("typeprojection") ~ get[Option[Double]]("altitude") ~ get[Option[String]]("commentaire") ~
      get[Option[String]]("codecommune") ~ get[Option[String]]("designation") ~ get[Option[String]]("adresse") ~
      get[Option[Int]]("jobexecutionid") map {
      case id ~ code ~ name ~ creation ~ closeDate ~ x ~ y ~ projection ~ altitude ~ comment ~ townCode ~ designation ~ address ~ jobExecutionId =>
        Qualitometer(id, code, name, creation, closeDate, x, y, projection, altitude, comment, townCode, designation, address, jobExecutionId)
    }
  }

  def toQualitometerInput(qualitometer: Qualitometer): QualitometerInput =
    QualitometerInput(qualitometer.code, qualitometer.name, qualitometer.creation, qualitometer.closeDate, qualitometer.x,
      qualitometer.y, qualitometer.projection, qualitometer.altitude, qualitometer.comment, qualitometer.townCode,
      qualitometer.designation, qualitometer.address)
}
