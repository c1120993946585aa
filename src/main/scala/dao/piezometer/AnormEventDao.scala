/*
 * Appends events for one piezometer to the evenements table, numbering them after the highest
 * numero already stored for it; insert reads that maximum, then runs one batch whose parameter
 * sets come from getNamedParameter.
 */
package dao.piezometer

import javax.inject.Inject

import anorm._
import dao.piezometer.itf.EventDao
import model.Event
import play.api.db.Database

class AnormEventDao @Inject()(database: Database) extends EventDao {

  override def insert(events: Seq[Event], idpiezo: Int): Unit = {
    // An empty list returns before any query, which also keeps events.head from failing.
    if (!events.isEmpty)
      database.withConnection { implicit c =>
        val maxPk = SQL("select max(e.numero) from evenements e where e.codepiezometre={idpiezo}")
          .on('idpiezo -> idpiezo)
          .as(SqlParser.scalar[Int].singleOpt)
        // With a stored maximum of 7, three events get 8, 9 and 10; with no rows yet, numbering
        // starts at 1.
        var idEvent = maxPk match {
          case Some(pk) =>
            pk + 1
          case None =>
            1
        }
        BatchSql(
          "INSERT INTO evenements(codepiezometre, numero,dateevenement,commentaires) " +
            "VALUES({codepiezometre},{numero},{dateevenement},{commentaires})",
          getNamedParameter(events.head, idpiezo, idEvent),
          events.tail.map { event =>
            // Incremented before each tail set is built, so the head alone keeps the first number.
            idEvent = idEvent + 1
            getNamedParameter(event, idpiezo, idEvent)
          }: _*).execute()
      }
  }

  private def getNamedParameter(event: Event, idPiezo: Int, idEvent: Int): Seq[NamedParameter] = Seq[NamedParameter](
    "codepiezometre" -> idPiezo,
    "numero" -> idEvent,
    "dateevenement" -> event.eventDate.toDate,
    "commentaires" -> event.comment)
}
