// Stand-in for the maker's library (fr.aquasys.daeau.referentials): a measurement network (table reseaux).
package fr.aquasys.daeau.referentials.network.model

import anorm.SqlParser._
import anorm._
import play.api.libs.json.{JsPath, Json, OFormat, Reads}

import scala.xml.NodeSeq

case class Network(id: Int, name: Option[String], mnemonic: Option[String], sandreCode: Option[String])

object Network {
  val parser: RowParser[Network] = int("codereseau") ~ get[Option[String]]("libelle") ~ get[Option[String]]("mnemonique") ~
    get[Option[String]]("codesandre") map {
    case id ~ name ~ mnemonic ~ sandreCode => Network(id, name, mnemonic, sandreCode)
  }
  implicit val networkFormat: OFormat[Network] = Json.format[Network]

  /** The id of the station whose networks are read. */
  val stationNetworksReads: Reads[Double] = (JsPath \ "id").read[Double]

  /**
   * The networks named by the memberships of an ADES document (AppartenancePiezoReseauMesure or
   * AppQualitometreReseauMesure nodes, each with a ReseauMesure), each once: mnemonic MnReseauMesure
   * (else the Sandre code), Sandre code CdReseauMesure, name LbReseauMesure. Ids are given when stored.
   */
  def parseAdes(xml: NodeSeq): Seq[Network] = xml.map(link => {
    def text(name: String): Option[String] = Some((link \ "ReseauMesure" \ name).text).filter(_.nonEmpty)
    Network(0, text("LbReseauMesure"), text("MnReseauMesure").orElse(text("CdReseauMesure")), text("CdReseauMesure"))
  }).distinct
}
