package dao

import javax.inject.Inject

import anorm._
import model.WaterMass
import play.api.db.Database
import util.AbstractDao

import scala.util.Try

class AnormWaterMassDao @Inject() (implicit database: Database)
  extends WaterMassDao {

  /**
    * Insert a water mass; one already stored (same code) is left as it is.
    * @param waterMass The water mass to insert
    */
  def insert(waterMass: WaterMass): Unit = {
    database.withConnection( implicit c =>
      Try {
        AbstractDao.insert("masses_eau", List("code_me", "libelle")).on(
          'code_me -> waterMass.code,
          'libelle -> waterMass.name
        ).execute()
      }
    )
  }
}
