package model.piezometer

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import scala.util.Try
import scala.xml.NodeSeq

/**
 * Despoliation link to a piezometer
 *
 * @param idPiezo Piezometer id
 * @param startDate First date of despoliation mode validity
 * @param endDate Last date of despoliation mode validity
 * @param despoliationMode Mode of despoliation
 * @param comment Comment on despoliation mode
 */
case class DespoliationLinkPiezo(
  idPiezo: Long,
  startDate: DateTime,
  endDate: Option[DateTime],
  despoliationMode: String,
  comment: String
)

object DespoliationLinkPiezo {
  private val dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd")

  /**
   * Maps each node to one link. A missing or malformed start date throws and aborts the whole
   * sequence, while a missing, empty or malformed end date becomes None instead of failing.
   */
  def parseAdes(xml: NodeSeq, idPiezo: Long): Seq[DespoliationLinkPiezo] = {
    xml.map(despoliationLinkPiezo => {
      DespoliationLinkPiezo(
        idPiezo,
        dateFormat.parseDateTime((despoliationLinkPiezo  \ "DateDebUtilisationDepuillement").text),
        Try{dateFormat.parseDateTime((despoliationLinkPiezo  \ "DateFinUtilisationDepuillement").text)}.toOption,
        (despoliationLinkPiezo \ "MethodeDepouillement").text,
        (despoliationLinkPiezo \ "ComModeDepouillement").text
      )
    })
  }
}
