// Stand-in for the maker's library (fr.aquasys.daeau.quality): what a new qualitometer is inserted from.
package fr.aquasys.daeau.quality.domain.input

import org.joda.time.DateTime

case class QualitometerInput(code: String, name: Option[String], creation: Option[DateTime], closeDate: Option[DateTime],
                             x: Option[Double], y: Option[Double], projection: Option[Int], altitude: Option[Double],
                             comment: Option[String], townCode: Option[String], designation: Option[String],
                             address: Option[String])
