// Stand-in for the maker's library (fr.aquasys.constants): station types and the answers of the rights check.
package fr.aquasys.constants

object StationTypeConstants {
  val TYPE_STATION_PIEZO = "PIEZO"
  val ALL = "ALL"
  val FORBIDEN = "FORBIDEN"
}
