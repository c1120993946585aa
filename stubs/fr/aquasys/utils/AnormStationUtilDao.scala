// Stand-in for the maker's library (fr.aquasys.utils): stamps on a piezometre row, on the caller's connection.
package fr.aquasys.utils

import java.sql.Connection

import anorm._
import org.joda.time.DateTime

object AnormStationUtilDao {
  /** Records who changed the piezometer, and now. */
  def setPiezometerUpdateDate(id: Int, user: String)(implicit c: Connection): Int =
    SQL"UPDATE piezometres SET loginmaj = $user, datemaj = ${new DateTime().toDate} WHERE codepiezometre = $id".executeUpdate()

  /** Records the job execution that last worked on the piezometer. */
  def setPiezometerExecutionDate(id: Int, jobExecutionId: Int)(implicit c: Connection): Int =
    SQL"UPDATE piezometres SET jobexecutionid = $jobExecutionId, datemaj = ${new DateTime().toDate} WHERE codepiezometre = $id".executeUpdate()
}
