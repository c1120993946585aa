package model

import scala.xml.NodeSeq

/** A water mass (masses_eau), by its Sandre code. */
case class WaterMass(code: String, name: Option[String])

object WaterMass {
  /** The first MasseDEau node of an ADES document; an empty code when the document names none. */
  def parseAdes(xml: NodeSeq): WaterMass = WaterMass(
    xml.headOption.map(node => (node \ "CdMasseDEau").text).getOrElse(""),
    xml.headOption.map(node => (node \ "LbMasseDEau").text).filter(_.nonEmpty))
}
