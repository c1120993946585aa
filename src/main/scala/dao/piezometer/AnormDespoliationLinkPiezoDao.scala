/*
 * Writes piezometer despoliation links into lien_piezo_depouillements, one insert per distinct
 * link, all inside a single transaction.
 */
package dao.piezometer

import javax.inject.Inject

import anorm._
import anorm.JodaParameterMetaData._
import dao.piezometer.itf.DespoliationLinkPiezoDao
import model.piezometer.DespoliationLinkPiezo
import play.api.db.Database

class AnormDespoliationLinkPiezoDao @Inject() (implicit database: Database)
  extends DespoliationLinkPiezoDao {

  override def insert(despoliationsLinkPiezo: Seq[DespoliationLinkPiezo]) = {
    // An empty sequence skips opening a transaction.
    if(!despoliationsLinkPiezo.isEmpty) {
      database.withTransaction { implicit c =>
        // Equal links are dropped first, so three links where two are equal insert two rows and
        // sum to 2.
        despoliationsLinkPiezo.distinct.map { despoliationLink =>
          SQL"""INSERT INTO lien_piezo_depouillements
                          (codepiezometre, datedebut, datefin, modedepouillement, commentaires)
                          VALUES (
                            ${despoliationLink.idPiezo},
                            ${despoliationLink.startDate},
                            ${despoliationLink.endDate},
                            ${despoliationLink.despoliationMode},
                            ${despoliationLink.comment}
                          )""".executeUpdate()
        }.sum
      }
    }
  }

}
