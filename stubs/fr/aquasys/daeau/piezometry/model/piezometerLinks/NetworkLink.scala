// Stand-in for the maker's library (fr.aquasys.daeau.piezometry): a station's membership of a measurement network over a period (table lien_piezo_reseaux).
package fr.aquasys.daeau.piezometry.model.piezometerLinks

import anorm.SqlParser._
import anorm._
import fr.aquasys.daeau.referentials.network.model.Network
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import play.api.libs.json._

import scala.util.Try
import scala.xml.NodeSeq

case class NetworkLink(idPiezo: Int, idNetwork: Int, startDate: Option[DateTime], endDate: Option[DateTime])

object NetworkLink {
  private implicit val dateFormat: Format[DateTime] = Format(JodaReads.DefaultJodaDateTimeReads, JodaWrites.JodaDateTimeNumberWrites)
  private val xmlDate = DateTimeFormat.forPattern("yyyy-MM-dd")

  val parser: RowParser[NetworkLink] = int("codepiezometre") ~ int("codereseau") ~ get[Option[DateTime]]("datedebut") ~
    get[Option[DateTime]]("datefin") map {
    case idPiezo ~ idNetwork ~ startDate ~ endDate => NetworkLink(idPiezo, idNetwork, startDate, endDate)
  }
  implicit val networkLinkFormat: OFormat[NetworkLink] = Json.format[NetworkLink]

  /**
   * One link per AppartenancePiezoReseauMesure node whose network (ReseauMesure: MnReseauMesure, else CdReseauMesure)
   * is found by mnemonic, else by Sandre code, among the stored networks (allNetworks), then the just parsed ones.
   * Memberships of an unknown network are skipped.
   */
  def parseAdes(networks: Seq[Network], xml: NodeSeq, id: Int, allNetworks: Seq[Network]): Seq[NetworkLink] =
    xml.flatMap { membership =>
      val mnemonic = (membership \ "ReseauMesure" \ "MnReseauMesure").text
      val sandreCode = (membership \ "ReseauMesure" \ "CdReseauMesure").text
      val known = allNetworks ++ networks
      known.find(network => mnemonic.nonEmpty && network.mnemonic.contains(mnemonic))
        .orElse(known.find(network => sandreCode.nonEmpty && network.sandreCode.contains(sandreCode)))
        .map(network => NetworkLink(id, network.id,
          Try(xmlDate.parseDateTime((membership \ "DateDebAppartenance").text)).toOption,
          Try(xmlDate.parseDateTime((membership \ "DateFinAppartenance").text)).toOption))
    }
}
