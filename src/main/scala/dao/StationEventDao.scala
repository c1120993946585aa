package dao

import com.google.inject.ImplementedBy
import model.StationEvent

/** Piezometers whose events are under follow-up (evenements.suivi). */
@ImplementedBy(classOf[AnormStationEventDao])
trait StationEventDao {
  def getAllMonitored: Seq[StationEvent]

  /** Only the stations the user's rights (utilisateurs_stations) let him see. */
  def getMonitoredByUser(login: String): Seq[StationEvent]
}
