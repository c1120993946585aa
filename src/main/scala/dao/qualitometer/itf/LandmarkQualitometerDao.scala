/*
 * Contract for saving qualitometer landmarks, bound by default to AnormLandmarkQualitometerDao.
 */
package dao.qualitometer.itf

import com.google.inject.ImplementedBy
import dao.qualitometer.AnormLandmarkQualitometerDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.Landmark

@ImplementedBy(classOf[AnormLandmarkQualitometerDao])
trait LandmarkQualitometerDao {
  def insert(landmarks: Seq[Landmark]): Unit
}
