/*
 * Summarises followed-up events per piezometer: each codepiezometre with suivi rows gets its
 * number of such events and its latest event date, ordered by code. getMonitoredByUser applies the
 * same summary only to the stations the login may see.
 */
package dao

import javax.inject.Inject

import anorm._
import fr.aquasys.constants.StationTypeConstants
import model.StationEvent
import play.api.db.Database

class AnormStationEventDao @Inject()(implicit database: Database) extends StationEventDao {
  private val parser = StationEvent.parser(StationTypeConstants.TYPE_STATION_PIEZO)

  override def getAllMonitored: Seq[StationEvent] = database.withConnection { implicit c =>
    SQL"""SELECT codepiezometre AS id, count(*) AS eventcount, max(dateevenement) AS lasteventdate FROM evenements
      WHERE suivi GROUP BY codepiezometre ORDER BY codepiezometre""".as(parser.*)
  }

  override def getMonitoredByUser(login: String): Seq[StationEvent] = database.withConnection { implicit c =>
    // A rights row of the piezometer station type grants either every station, when modeselect
    // equals ALL, or the one station whose identifiant equals the code cast to text.
    SQL"""SELECT e.codepiezometre AS id, count(*) AS eventcount, max(e.dateevenement) AS lasteventdate FROM evenements e
      WHERE e.suivi AND EXISTS (SELECT 1 FROM utilisateurs_stations s WHERE s.login = $login
        AND s.typestation = ${StationTypeConstants.TYPE_STATION_PIEZO}
        AND (s.modeselect = ${StationTypeConstants.ALL} OR s.identifiant = e.codepiezometre::text))
      GROUP BY e.codepiezometre ORDER BY e.codepiezometre""".as(parser.*)
  }
}
