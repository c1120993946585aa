package dao

import com.google.inject.ImplementedBy
import model.StationLink

/**
 * Guice binds this trait to AnormStationLinkDao whenever no explicit binding is configured.
 */
@ImplementedBy(classOf[AnormStationLinkDao])
trait StationLinkDao {

  /**
    * Get all the links for a station
    * @param code The code of the station
    * @param stationType The type station
    * @return A sequence of link
    */
  def get(code: String, stationType: Long): Seq[StationLink]

  /**
    * Add a link between two stations
    * @param link The link between stations
    */
  def add(link: StationLink): Int

  /**
    * Delete the link between two stations
    * @param link The link between stations
    */
  def delete(link: StationLink): Int
}
