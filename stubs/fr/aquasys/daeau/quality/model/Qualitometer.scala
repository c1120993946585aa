// Stand-in for the maker's library (fr.aquasys.daeau.quality): a qualitometer (table qualitometres).
package fr.aquasys.daeau.quality.model

import anorm.SqlParser._
import anorm._
import fr.aquasys.daeau.quality.domain.input.QualitometerInput
import fr.aquasys.daeau.referentials.sandreCode.model.SandreCodeDao
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import scala.util.Try
import scala.xml.Elem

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

  private val dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd")

  /**
   * The qualitometer of an ADES station document (Sandre names, as for piezometers), None when the
   * document has no Qualitometre element. The national code "CODE/D" gives the code and the
   * designation; creation and close dates come from the network memberships (earliest start, end of
   * the latest one). No field of this model is a Sandre code, so sandreCodeDao is not read.
   */
  def parseAdes(xml: Elem, sandreCodeDao: SandreCodeDao): Option[Qualitometer] = {
    if ((xml \\ "Qualitometre").isEmpty) None else {
      def text(name: String): Option[String] = (xml \\ name).headOption.map(_.text.trim).filter(_.nonEmpty)
      val bsscode = text("CdNationalPointEau").getOrElse("").split("/")
      val memberships = (xml \\ "AppQualitometreReseauMesure")
        .map(link => (dateFormat.parseDateTime((link \ "DateDebAppartenance").text), link))
        .sortBy(_._1.getMillis)
      Some(Qualitometer(
        0,
        bsscode(0),
        text("LbPointEau"),
        memberships.headOption.map(_._1),
        memberships.lastOption.flatMap(link => Try(dateFormat.parseDateTime((link._2 \ "DateFinAppartenance").text)).toOption),
        text("CoordXPointEau").map(_.toDouble),
        text("CoordYPointEau").map(_.toDouble),
        text("ProjCoordPointEau").map(_.toInt),
        text("AltitudePointEau").map(_.toDouble),
        text("ComPointEau"),
        text("CdCommune"),
        bsscode.lift(1),
        text("AdPointEau")))
    }
  }
}
