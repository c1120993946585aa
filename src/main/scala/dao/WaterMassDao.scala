package dao

import com.google.inject.ImplementedBy
import model.WaterMass

@ImplementedBy(classOf[AnormWaterMassDao])
trait WaterMassDao {

  /**
    * Insert a water mass
    * @param waterMass The water mass to insert
    */
  def insert(waterMass: WaterMass): Unit
}
