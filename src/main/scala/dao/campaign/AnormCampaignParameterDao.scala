/*
 * Stores the parameters of a campaign in campagnes_parametres, one row per campaign id and
 * parameter code, with fraction and unit codes. Each method runs one statement on its own
 * connection, and the writes return affected row counts.
 */
package dao.campaign

import anorm._
import dao.campaign.itf.CampaignParameterDao
import javax.inject.Inject
import model.CampaignParameter
import play.api.db.Database

class AnormCampaignParameterDao @Inject()(implicit database: Database) extends CampaignParameterDao {

  override def getCampaignParameters(campaignId: Double): Seq[CampaignParameter] = database.withConnection { implicit c =>
    SQL"SELECT * FROM campagnes_parametres WHERE idcampagne = $campaignId ORDER BY codeparametre".as(CampaignParameter.parser.*)
  }

  override def getCampaignParameter(campaignId: Double, parameterCode: String): Option[CampaignParameter] =
    database.withConnection { implicit c =>
      SQL"SELECT * FROM campagnes_parametres WHERE idcampagne = $campaignId AND codeparametre = $parameterCode"
        .as(CampaignParameter.parser.singleOpt)
    }

  override def create(p: CampaignParameter): Int = database.withConnection { implicit c =>
    SQL"""INSERT INTO campagnes_parametres (idcampagne, codeparametre, codefraction, codeunite)
          VALUES (${p.campaignId}, ${p.parameterCode}, ${p.fractionCode}, ${p.unitCode})""".executeUpdate()
  }

  /**
   * Only fraction and unit change; the campaign id and parameter code select the row, so an
   * unknown pair updates 0 rows.
   */
  override def update(p: CampaignParameter): Int = database.withConnection { implicit c =>
    SQL"""UPDATE campagnes_parametres SET codefraction = ${p.fractionCode}, codeunite = ${p.unitCode}
          WHERE idcampagne = ${p.campaignId} AND codeparametre = ${p.parameterCode}""".executeUpdate()
  }

  override def delete(campaignId: Double, parameterCode: String): Int = database.withConnection { implicit c =>
    SQL"DELETE FROM campagnes_parametres WHERE idcampagne = $campaignId AND codeparametre = $parameterCode".executeUpdate()
  }

  /**
   * Removes every parameter of the campaign; the count is how many were removed, 0 when it had
   * none.
   */
  override def deleteAll(campaignId: Double): Int = database.withConnection { implicit c =>
    SQL"DELETE FROM campagnes_parametres WHERE idcampagne = $campaignId".executeUpdate()
  }
}
