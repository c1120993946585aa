// Stand-in for the maker's library (fr.aquasys.daeau.quality): the location of a station.
package fr.aquasys.daeau.quality.model

case class Location(stationId: Double, projection: Int, x: Double, y: Double)
