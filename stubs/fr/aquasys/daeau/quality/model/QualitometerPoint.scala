// Stand-in for the maker's library (fr.aquasys.daeau.quality): a sampling point of a qualitometer (qualitometre_points).
package fr.aquasys.daeau.quality.model

import scala.xml.NodeSeq

case class QualitometerPoint(idQualitometer: Double, idPoint: Int, code: Option[String], name: Option[String])

object QualitometerPoint {
  /** One point per SiteMesureQualitometre node of an ADES document, numbered from 1. */
  def parseAdes(idQualitometer: Double, xml: NodeSeq): Seq[QualitometerPoint] = xml.zipWithIndex.map { case (point, index) =>
    QualitometerPoint(idQualitometer, index + 1,
      (point \ "CdSiteMesureQualitometre").text match {case "" => None; case str => Some(str)},
      (point \ "LbSiteMesureQualitometre").text match {case "" => None; case str => Some(str)})
  }
}
