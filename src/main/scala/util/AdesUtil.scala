/*
 * Turns ADES XML into piezometry model objects. One parser maps each water-usage element to a
 * WaterUsageLinkPiezo, using the caller's implicit SandreCodeDao to resolve the usage code in the
 * "USAGES" list. The other builds a single Piezometer from a whole document. Both read dates with
 * the shared yyyy-MM-dd formatter.
 */
package util

import fr.aquasys.daeau.piezometry.model.Piezometer
import fr.aquasys.daeau.piezometry.model.piezometerLinks.WaterUsageLinkPiezo
import fr.aquasys.daeau.referentials.sandreCode.model.SandreCodeDao
import org.joda.time.DateTimeComparator
import org.joda.time.format.DateTimeFormat

import scala.util.Try
import scala.xml.{Elem, NodeSeq}

object AdesUtil {
  private val dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd")

  /**
   * Gives the max and min calls below an ordering for DateTime by delegating to Joda's instant
   * comparator.
   */
  implicit val ordering = new Ordering[org.joda.time.DateTime] {
    val dtComparer = DateTimeComparator.getInstance()
    override def compare(x: org.joda.time.DateTime, y: org.joda.time.DateTime): Int =
      dtComparer.compare(x, y)
  }

  def parseAdesWaterUsageLinkPiezo(xml: NodeSeq, idPiezo: Long)
                                  (implicit sandreCodeDao: SandreCodeDao): Seq[WaterUsageLinkPiezo] = {
    xml.map(waterUsageLinkPiezo => {
      // A missing or non-numeric code throws here and aborts the whole parse, as does an
      // unparseable start date; a blank end date becomes None through Try.
      val waterUsageCode = (waterUsageLinkPiezo \ "UsageEau" \ "CdUsageEau").text.toInt
      WaterUsageLinkPiezo(
        idPiezo,
        Some(dateFormat.parseDateTime((waterUsageLinkPiezo \ "DateDebUtilisationEau").text)),
        Try{dateFormat.parseDateTime((waterUsageLinkPiezo \ "DateFinUtilisationEau").text)}.toOption,
        sandreCodeDao.findByCode("USAGES", waterUsageCode) match {
          case Some(sandreCode) => Some(sandreCode.code)
          case None => None
        },
        Some((waterUsageLinkPiezo \ "UsageEau" \ "LbUsageEau").text))
    })
  }

  def parsePiezometerAdes(xml: Elem)(implicit sandreCodeDao: SandreCodeDao): Option[Piezometer] = {

    // The \\ lookups search every descendant, so when a tag occurs several times their texts are
    // concatenated before being parsed.
    val nombrePiezometre: Int = (xml \\ "Piezometre").length
    nombrePiezometre match {
      case nb if nb > 0 => {
        // The national code must contain a slash, since the part before it is the code and the
        // part after it is read further down.
        val bsscode: Array[String] = (xml \\ "CdNationalPointEau").text.split("/")
        val addr: String = (xml \\ "AdPointEau").text
        val projection: Int = (xml \\ "ProjCoordPointEau").text.toInt
        // max throws on an empty sequence, so at least one membership start date is required.
        val maxStartDate = (xml \\ "AppartenancePiezoReseauMesure" \ "DateDebAppartenance").map(date => dateFormat.parseDateTime(date.text)).max
        Some(Piezometer(
          0,
          bsscode(0),
          (xml \\ "LbPointEau").text match {case "" => None; case str => Some(str)},
          Some((xml \\ "CdNaturePointEau").text.toInt),
          Some((xml \\ "AppartenancePiezoReseauMesure" \ "DateDebAppartenance")
            .map(date => dateFormat.parseDateTime(date.text)).min),
          // end date of the network membership that started last
          (xml \\ "AppartenancePiezoReseauMesure").find(piezoNetwork => dateFormat.parseDateTime((piezoNetwork \ "DateDebAppartenance").text).isEqual(maxStartDate)) match {
            case Some(piezoNetwork) => Try {dateFormat.parseDateTime((piezoNetwork \ "DateFinAppartenance").text)}.toOption
            case None => None
          },
          Some((xml \\ "CoordXPointEau").text.toDouble),
          Some((xml \\ "CoordYPointEau").text.toDouble),
          Some(projection),
          Some((xml \\ "AltitudePointEau").text.toDouble),
          Some((xml \\ "ExpCoteChroniquePiezometre").text.toInt),
          (xml \\ "ModeGisement").text match {case "" => None; case str => Some(str.toInt)},
          (xml \\ "ComPointEau").text match {case "" => None; case str => Some(str)},
          Some((xml \\ "CdCommune").text),
          None,
          Some(bsscode(1)),
          Some((xml \\ "TypePointEau").text),
          None,
          Some(addr),
          None
        ))
      }
      // A count is never negative, so this covers every remaining case.
      case 0 => None

    }
  }
}
