/*
 * Persists campaigns in campagnes, filtered by station type, and computes their progress from the
 * stations linked in campagnes_stations and the operations recorded for them. Inserts and updates
 * write the given user to loginmaj and the current time to datemaj. Delete removes the campaign's
 * station links first, in the same transaction.
 */
package dao.campaign

import anorm.SqlParser._
import anorm._
import dao.campaign.itf.CampaignDao
import fr.aquasys.daeau.campaign.domain.input.CampaignInput
import javax.inject.Inject
import model.campaign.{Campaign, CampaignProgress}
import org.joda.time.DateTime
import play.api.db.Database

class AnormCampaignDao @Inject()(implicit database: Database) extends CampaignDao {

  override def getAll(stationType: String): Seq[Campaign] = database.withConnection { implicit c =>
    SQL"SELECT * FROM campagnes WHERE typestation = $stationType ORDER BY idcampagne".as(Campaign.parser.*)
  }

  override def get(id: Int): Option[Campaign] = database.withConnection { implicit c =>
    SQL"SELECT * FROM campagnes WHERE idcampagne = $id".as(Campaign.parser.singleOpt)
  }

  /**
   * Campaigns are matched through campagnes_stations with IN, so a station linked twice to one
   * campaign still yields that campaign once.
   */
  override def getByStation(stationType: String, stationId: Int): Seq[Campaign] = database.withConnection { implicit c =>
    SQL"""SELECT * FROM campagnes WHERE typestation = $stationType AND idcampagne IN
          (SELECT idcampagne FROM campagnes_stations WHERE idstation = $stationId) ORDER BY idcampagne"""
      .as(Campaign.parser.*)
  }

  /**
   * RETURNING idcampagne reads back the generated id in the same statement; absent start or end
   * dates are stored as NULL.
   */
  override def insert(campaign: CampaignInput, stationType: String, user: String): Int = database.withConnection { implicit c =>
    SQL"""INSERT INTO campagnes (nom, typestation, datedebut, datefin, statut, commentaire, loginmaj, datemaj)
          VALUES (${campaign.name}, $stationType, ${campaign.startDate.map(_.toDate)}, ${campaign.endDate.map(_.toDate)},
          ${campaign.status}, ${campaign.comment}, $user, ${new DateTime().toDate}) RETURNING idcampagne"""
      .as(scalar[Int].single)
  }

  /**
   * typestation is never changed; the result is the updated row count, 0 for an unknown id.
   */
  override def update(campaign: CampaignInput, id: Int, user: String): Int = database.withConnection { implicit c =>
    SQL"""UPDATE campagnes SET nom = ${campaign.name}, datedebut = ${campaign.startDate.map(_.toDate)},
          datefin = ${campaign.endDate.map(_.toDate)}, statut = ${campaign.status}, commentaire = ${campaign.comment},
          loginmaj = $user, datemaj = ${new DateTime().toDate} WHERE idcampagne = $id""".executeUpdate()
  }

  /**
   * Links go first and both deletes share a transaction; the result counts only campagnes rows.
   */
  override def delete(id: Int): Int = database.withTransaction { implicit c =>
    SQL"DELETE FROM campagnes_stations WHERE idcampagne = $id".executeUpdate()
    SQL"DELETE FROM campagnes WHERE idcampagne = $id".executeUpdate()
  }

  /**
   * Per campaign: its stations, and those of them that have an operation of the campaign.
   */
  private val progressSelect =
    """SELECT c.idcampagne, count(DISTINCT cs.idstation)::int AS nbstations,
       count(DISTINCT o.codequalitometre)::int AS nbstationsdone
       FROM campagnes c LEFT JOIN campagnes_stations cs ON cs.idcampagne = c.idcampagne
       LEFT JOIN operations o ON o.codecampagne = c.idcampagne AND o.codequalitometre = cs.idstation
       WHERE c.typestation = {stationType}"""

  /**
   * GROUP BY makes one row per campaign of the type, and the LEFT JOINs keep campaigns with no
   * stations, reported as 0 and 0; e.g. stations 4 and 7 linked and operations only on 7 give
   * nbstations 2 and nbstationsdone 1.
   */
  override def getProgress(stationType: String): Seq[CampaignProgress] = database.withConnection { implicit c =>
    // The shared SELECT uses {stationType} placeholders, so the value is bound with on() rather
    // than interpolated.
    SQL(s"$progressSelect GROUP BY c.idcampagne ORDER BY c.idcampagne").on('stationType -> stationType)
      .as(CampaignProgress.parser.*)
  }

  override def getProgress(stationType: String, id: Int): Option[CampaignProgress] = database.withConnection { implicit c =>
    // Adds an id condition before GROUP BY; a campaign of another station type gives None.
    SQL(s"$progressSelect AND c.idcampagne = {id} GROUP BY c.idcampagne").on('stationType -> stationType, 'id -> id)
      .as(CampaignProgress.parser.singleOpt)
  }
}
