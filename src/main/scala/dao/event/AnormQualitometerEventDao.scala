/*
 * Stores and reads qualitometer events in evenements_qualito, where each row is keyed by a
 * qualitometer id and a number that counts per qualitometer. Reads return rows ordered by number.
 * Insert picks the number itself and returns the event it built, which is how callers learn that
 * number. Update and delete address one row by the same key pair and return the count of rows
 * changed, which is 0 when nothing matches.
 */
package dao.event

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import dao.event.itf.QualitometerEventDao
import fr.aquasys.daeau.quality.domain.input.QualitometerEventInput
import fr.aquasys.daeau.quality.model.QualitometerEvent
import play.api.db.Database

class AnormQualitometerEventDao @Inject()(implicit database: Database) extends QualitometerEventDao {
  override def getAll(): Seq[QualitometerEvent] = database.withConnection { implicit c =>
    SQL"select * from evenements_qualito order by codequalitometre, numero".as(QualitometerEvent.parser.*)
  }

  override def getAll(idQualitometer: Double): Seq[QualitometerEvent] = database.withConnection { implicit c =>
    SQL"select * from evenements_qualito where codequalitometre = $idQualitometer order by numero".as(QualitometerEvent.parser.*)
  }

  /**
   * The result is None when no row has this key; singleOpt raises an error if more than one row
   * matches.
   */
  override def get(idQualitometer: Double, number: Int): Option[QualitometerEvent] = database.withConnection { implicit c =>
    SQL"select * from evenements_qualito where codequalitometre = $idQualitometer and numero = $number"
      .as(QualitometerEvent.parser.singleOpt)
  }

  /**
   * The highest-number read and the insert run in one transaction and commit together. For
   * example, a highest number of 4 makes the new event 5.
   */
  override def insert(input: QualitometerEventInput): QualitometerEvent = database.withTransaction { implicit c =>
    // Numbered per qualitometer, after its highest number (1 for its first event).
    val number = SQL"select max(numero) from evenements_qualito where codequalitometre = ${input.qualitometer}"
      .as(scalar[Option[Int]].single).map(_ + 1).getOrElse(1)
    val event = QualitometerEvent(input.qualitometer, number, input.date, input.eventType, input.comment)
    // The optional date is converted to java.util.Date, and a None date or comment is written as
    // null.
    SQL"""insert into evenements_qualito (codequalitometre, numero, dateevenement, typeevenement, commentaires)
         values (${event.qualitometer}, ${event.number}, ${event.date.map(_.toDate)}, ${event.eventType}, ${event.comment})"""
      .executeUpdate()
    event
  }

  /**
   * The qualitometer and number only select the row, so they are never changed; the date, type and
   * comment are overwritten, including with null.
   */
  override def update(event: QualitometerEvent): Int = database.withConnection { implicit c =>
    SQL"""update evenements_qualito set dateevenement = ${event.date.map(_.toDate)}, typeevenement = ${event.eventType},
         commentaires = ${event.comment} where codequalitometre = ${event.qualitometer} and numero = ${event.number}"""
      .executeUpdate()
  }

  override def delete(idQualitometer: Double, number: Int): Int = database.withConnection { implicit c =>
    SQL"delete from evenements_qualito where codequalitometre = $idQualitometer and numero = $number".executeUpdate()
  }
}
