package domain.output

import fr.aquasys.daeau.referentials.network.model.Network
import model.QualitometerNetworkLink
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Writes}

/**
  * output presentation of a network
  * @param id id of the network
  * @param name name of the network
  * @param mnemonic acronyme of the network
  * @param sandreCode code sandre of the network
  */
case class NetworkOutput(id: Int, name: Option[String], mnemonic: Option[String], sandreCode: Option[String], dateBegin: Option[DateTime] = None,
                          dateEnd: Option[DateTime] = None)

object NetworkOutput{
  private implicit val dateWrites: Writes[DateTime] = play.api.libs.json.JodaWrites.JodaDateTimeNumberWrites
  /**
    * Convert network and its information concerning its link to a station into a network output
    * @param qualitometerNetworkLink network information concerning its link to a station
    * @param networks network information
    * @return network output
    */
  def toNetworkOutput(qualitometerNetworkLink: QualitometerNetworkLink, networks: Seq[Network]): NetworkOutput = {
    // The link's network must be in networks: head throws NoSuchElementException when none
    // matches, and the first match wins on duplicate ids.
    val network = networks.find(network => network.id == qualitometerNetworkLink.idNetwork).head
    // Dates come from the link, not the network, so they give this station's membership period.
    NetworkOutput(network.id, network.name, network.mnemonic, network.sandreCode, qualitometerNetworkLink.startDate,
      qualitometerNetworkLink.endDate)
  }

  /**
   * Paths must follow the case class field order, since unapply is positional; writeNullable omits
   * a key whose value is None.
   */
  implicit val networkOutputWrites: Writes[NetworkOutput] = (
    (JsPath \ "id").write[Int] and
      (JsPath \ "name").writeNullable[String] and
      (JsPath \ "mnemonic").writeNullable[String] and
      (JsPath \ "sandreCode").writeNullable[String] and
      (JsPath \ "dateBegin").writeNullable[DateTime] and
      (JsPath \ "dateEnd").writeNullable[DateTime]
    )(unlift(NetworkOutput.unapply))
}
