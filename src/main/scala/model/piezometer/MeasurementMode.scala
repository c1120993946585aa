/*
 * Turns ADES XML measurement-mode nodes into one MeasurementMode per node for the given
 * piezometer, translating each periodicity label into a Sandre code through the implicit DAO.
 */
package model.piezometer

import fr.aquasys.daeau.referentials.sandreCode.model.SandreCodeDao
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import scala.util.Try
import scala.xml.NodeSeq

case class MeasurementMode(idPiezo: Int, startDate: DateTime, endDate: Option[DateTime], method: Int,
                            periodicity: Int, comment: String)

object MeasurementMode {
  private val dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd")

  def parseAdes(xml: NodeSeq, idPiezo: Int)(implicit sandreCodeDao: SandreCodeDao): Seq[MeasurementMode] = {
    xml.map(measurementMode => {

      // The label lookup must succeed, since .get throws otherwise and aborts the whole parse.
      val sandreCode = sandreCodeDao.findByLibelle("MODES_MESURES.PERIODICITE", (measurementMode  \ "PeriodiciteMesure").text).get.code

      // The start date and MethodeMesure must parse or an exception escapes; an absent end date
      // yields empty text, whose failed parse becomes None.
      MeasurementMode(
        idPiezo,
        dateFormat.parseDateTime((measurementMode  \ "DateDebUtilisationModeMesure").text),
        Try{dateFormat.parseDateTime((measurementMode  \ "DateFinUtilisationModeMesure").text)}.toOption,
        (measurementMode \ "MethodeMesure").text.toInt,
        sandreCode ,
        (measurementMode \ "ComModeMesurePiezo").text
      )
    })
  }
}
