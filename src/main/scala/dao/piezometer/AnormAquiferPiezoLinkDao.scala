package dao.piezometer

import java.sql.Connection
import javax.inject.Inject

import anorm._
import dao.piezometer.itf.AquiferPiezoLinkDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.AquiferPiezoLink
import play.api.db.Database

/**
  * DAO for database requests about the links between piezometers and aquifers
  *
  * @param database The database
  */
class AnormAquiferPiezoLinkDao @Inject() (implicit database: Database) extends AquiferPiezoLinkDao {

  /**
    * Get the aquifers linked to a piezometer
    *
    * @param idPiezo The identifier of the piezometer
    * @return A sequence of linked aquifers
    */
  override def getAquifers(idPiezo: Double): Seq[AquiferPiezoLink] = database.withConnection { implicit c =>
    SQL"select * from lien_piezo_aquifere where codepiezometre = $idPiezo".as(AquiferPiezoLink.parser.*)
  }

  /**
    * Replace the aquifers linked to a piezometer
    *
    * @param idPiezo The identifier of the piezometer
    * @param aquifers Sequence of aquifer to set for a piezometer
    * @return The number of inserted links
    */
  override def setAquifers(idPiezo: Double, aquifers: Seq[AquiferPiezoLink])(implicit c: Connection): Int = {
    // The old links are deleted before inserting, so an empty sequence leaves the piezometer with
    // no links and returns 0. This runs on the caller's connection, so the caller's transaction
    // decides whether the delete and the inserts commit together.
    SQL"DELETE from lien_piezo_aquifere where codepiezometre = $idPiezo".executeUpdate()
    // The sum counts only inserted rows, not deleted ones. For example, 3 aquifers give 3.
    aquifers.map {
      aquifer =>
        SQL"""INSERT INTO lien_piezo_aquifere (codepiezometre, codeaquifere)
        VALUES (
           $idPiezo,
           ${aquifer.aquiferCode}
        )""".executeUpdate()
    }.sum
  }
}
