/*
 * Reads and writes rows of lien_piezo_accessibilites, which link accessibility records to a
 * piezometer code, through Anorm on the injected Play Database. Each read maps rows with
 * Accessibilites.parser. updateAccessibilities wraps setAccessibilites in a transaction, so the
 * delete and the reinserts commit or roll back together. Other callers of setAccessibilites must
 * pass their own connection.
 */
package dao.piezometer

import java.sql.Connection
import javax.inject.Inject

import anorm.{NamedParameter, _}

import dao.piezometer.itf.AccessibilitesDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.Accessibilites
import play.api.db.Database
import util.AbstractDao
import scala.util.Try

class AnormAccessibilitesDao  @Inject() (implicit database: Database) extends AccessibilitesDao {

  /**
   * Any query or parsing failure becomes None, and no rows give Some(Nil). get, by contrast, lets
   * exceptions propagate.
   */
  override def find(idPiezo: Double): Option[List[Accessibilites]] = database.withConnection { implicit c =>
    Try(
      SQL("select * from lien_piezo_accessibilites where codepiezometre = {idPiezo}")
        .on('idPiezo -> idPiezo).as(Accessibilites.parser.*)
    ).toOption
  }

  override def getAllAccessibilities(): Seq[Accessibilites] = database.withConnection { implicit c =>
    SQL"select * from lien_piezo_accessibilites".as(Accessibilites.parser.*)
  }

  override def get(idPiezo: Double): Seq[Accessibilites] = database.withConnection { implicit c =>
    SQL"select * from lien_piezo_accessibilites where codepiezometre = $idPiezo".as(Accessibilites.parser.*)
  }

  /**
   * The first record supplies the batch's first parameter set, so an empty sequence throws on head
   * before any SQL runs. Each row keeps its own idPiezo.
   */
  override def insert(accessibilites: Seq[Accessibilites]): Unit = database.withConnection { implicit c =>
    BatchSql(
      AbstractDao.getStringInsert("lien_piezo_accessibilites", seqFields =
        List("codepiezometre", "datedebut", "datefin", "description", "codecondition", "codefermeture", "codecontact", "ordre")),
      getNamedParameter(accessibilites.head), accessibilites.tail.map(getNamedParameter): _*).execute()
  }

  override def updateAccessibilities(idPiezo: Double, accessibilities: Seq[Accessibilites]): Int = database.withTransaction { implicit c =>
    setAccessibilites(idPiezo, accessibilities)
  }

  /**
   * Replaces every row for idPiezo, and each record is stored under idPiezo whatever its own id.
   * The result counts only inserts: three records give 3. An empty sequence just clears the rows.
   */
  override def setAccessibilites(idPiezo: Double, accessibilites: Seq[Accessibilites])(implicit c: Connection): Int = {
    SQL"DELETE from lien_piezo_accessibilites where codepiezometre = $idPiezo".executeUpdate()
    (for (a <- accessibilites)
      yield {
        SQL"""INSERT INTO lien_piezo_accessibilites ("codepiezometre", "datedebut", "datefin", "description", "codecondition", "codefermeture", "codecontact", "ordre")
    VALUES (
      $idPiezo,
      ${a.startDate.map(_.toDate)},
      ${a.endDate.map(_.toDate)},
      ${a.description},
      ${a.codeCondition},
      ${a.closingCode},
      ${a.contactCode},
      ${a.order}
    )""".executeUpdate()
    }).sum
  }

  /**
   * These names must match the field list in insert, because BatchSql binds parameters by name.
   */
  private def getNamedParameter(accessibilites: Accessibilites): Seq[NamedParameter] = {
    Seq[NamedParameter]("codepiezometre" -> accessibilites.idPiezo,
      "datedebut" -> accessibilites.startDate.map(_.toDate),
      "datefin" -> accessibilites.endDate.map(_.toDate),
      "description" -> accessibilites.description,
      "codecondition" -> accessibilites.codeCondition,
      "codefermeture" -> accessibilites.closingCode,
      "codecontact" -> accessibilites.contactCode,
      "ordre" -> accessibilites.order)
  }

}
