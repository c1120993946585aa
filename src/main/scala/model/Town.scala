package model

import scala.xml.NodeSeq

/** A town (communes): INSEE code, name and department number. */
case class Town(townCode: String, townName: Option[String], dept: Option[String])

object Town {
  /** The first Commune node of an ADES document; the department is the head of the INSEE code (3 digits overseas). */
  def parseAdes(xml: NodeSeq): Town = {
    val code = (xml.head \ "CdCommune").text
    Town(code,
      (xml.head \ "LbCommune").text match {case "" => None; case str => Some(str)},
      Some(if (code.startsWith("97")) code.take(3) else code.take(2)))
  }
}
