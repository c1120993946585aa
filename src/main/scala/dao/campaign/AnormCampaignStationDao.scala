/*
 * Stores the links between campaigns and stations in campagnes_stations, each with its own
 * generated id. Reads join campagnes so that only links of campaigns of the requested station type
 * come back, ordered by link id.
 */
package dao.campaign

import anorm.SqlParser._
import anorm._
import dao.campaign.itf.CampaignStationDao
import fr.aquasys.daeau.campaign.domain.input.CampaignStationInput
import javax.inject.Inject
import model.campaign.CampaignStation
import play.api.db.Database

class AnormCampaignStationDao @Inject()(implicit database: Database) extends CampaignStationDao {

  override def getAll(stationType: String): Seq[CampaignStation] = database.withConnection { implicit c =>
    SQL"""SELECT cs.* FROM campagnes_stations cs JOIN campagnes c ON c.idcampagne = cs.idcampagne
          WHERE c.typestation = $stationType ORDER BY cs.id""".as(CampaignStation.parser.*)
  }

  override def get(stationType: String, campaignId: Int): Seq[CampaignStation] = database.withConnection { implicit c =>
    SQL"""SELECT cs.* FROM campagnes_stations cs JOIN campagnes c ON c.idcampagne = cs.idcampagne
          WHERE c.typestation = $stationType AND cs.idcampagne = $campaignId ORDER BY cs.id""".as(CampaignStation.parser.*)
  }

  /**
   * RETURNING id gives the new link's id; the campaign's station type is not checked on insert.
   */
  override def insert(campaignStation: CampaignStationInput): Int = database.withConnection { implicit c =>
    SQL"""INSERT INTO campagnes_stations (idcampagne, idstation)
          VALUES (${campaignStation.campaignId}, ${campaignStation.stationId}) RETURNING id""".as(scalar[Int].single)
  }

  /**
   * Deletes by link id and returns the number of rows removed.
   */
  override def delete(id: Int): Int = database.withConnection { implicit c =>
    SQL"DELETE FROM campagnes_stations WHERE id = $id".executeUpdate()
  }
}
