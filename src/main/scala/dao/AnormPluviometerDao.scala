/*
 * Reads and inserts pluviometers in the pluviometres table with Anorm on the injected Database.
 * find returns at most one row for a code. insert logs a failed statement and returns None instead
 * of throwing.
 */
package dao

import javax.inject.Inject

import anorm._
import fr.aquasys.rabbitmq.util.LogUtil
import model.pluviometer.Pluviometer
import play.api.db.Database

import scala.util.{Failure, Success, Try}

class AnormPluviometerDao @Inject()(implicit database: Database, logUtil: LogUtil) extends PluviometerDao {
  override def find(code: String): Option[Pluviometer] = database.withConnection { implicit c =>
    SQL"SELECT * FROM pluviometres WHERE code = $code".as(Pluviometer.parser.singleOpt)
  }

  override def insert(pluviometer: Pluviometer): Option[Int] = database.withConnection { implicit c =>
    // The optional dateTime is converted to java.util.Date, so a missing date is stored as NULL in
    // dateouverture.
    Try(SQL"""INSERT INTO pluviometres (code, nom, x, y, altitude, dateouverture) VALUES (${pluviometer.code},
      ${pluviometer.name}, ${pluviometer.x}, ${pluviometer.y}, ${pluviometer.altitude}, ${pluviometer.dateTime.map(_.toDate)})""".executeUpdate()) match {
      case Success(rows) => Some(rows)
      case Failure(e) =>
        logUtil.error(s"Error inserting pluviometer ${pluviometer.code} : $e")
        None
    }
  }
}
