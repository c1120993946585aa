/*
 * Stores a batch of events for one qualitometer in evenements_qualito, numbering each after the
 * highest number already stored for it. insert reads that maximum and then runs one batched INSERT
 * on the same connection, with getNamedParameter building each row.
 */
package dao.qualitometer

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import dao.qualitometer.itf.EventQualitometerDao
import model.Event
import play.api.db.Database

class AnormEventQualitometerDao @Inject()(database: Database) extends EventQualitometerDao {
  override def insert(events:Seq[Event], idqualito: Double): Unit = {
    // Needed because events.head below throws on an empty Seq.
    if (!events.isEmpty) {
      database.withConnection { implicit c =>

        // Numbering continues from this qualitometer's highest number: with max 4, three events
        // get 5, 6 and 7.
        var idEvent: Int = {
          SQL("select max(e.numero) from evenements_qualito e where e.codequalitometre={idqualito}")
            .on('idqualito -> idqualito)
            .as(scalar[Int].singleOpt) match {
            case Some(pk) => pk + 1
            // With no number returned, numbering starts at 1.
            case None => 1
          }
        }

        // The head gets the starting number, and each tail event increments the shared var before
        // its row is built, so the numbers follow the order of the Seq.
        BatchSql(
          "INSERT INTO evenements_qualito(codequalitometre, numero,dateevenement,commentaires) VALUES({codequalitometre},{numero},{dateevenement},{commentaires})",
          getNamedParameter(events.head, idEvent, idqualito),
          events.tail.map { param => idEvent += 1; getNamedParameter(param, idEvent, idqualito)}: _*
        ).execute()
      }
    }
  }

  /**
   * Each key must match a {placeholder} in the INSERT text.
   */
  private def getNamedParameter(event: Event, idEvent: Int, idQualito: Double): Seq[NamedParameter] = {
    Seq[NamedParameter](
      "codequalitometre" -> idQualito,
      "numero" -> idEvent,
      "dateevenement" -> event.eventDate.toDate,
      "commentaires" -> event.comment)
  }
}
