/*
 * Declares the main piezometer store: lookup by BSS code or Int id, creation, updates, deletion
 * and several listing variants, with Guice defaulting to the Anorm implementation.
 */
package dao.piezometer.itf

import com.google.inject.ImplementedBy
import dao.piezometer.AnormPiezometerDao
import domain.input.GetAllQueryParams
import fr.aquasys.daeau.piezometry.domain.input.PiezometerInput
import fr.aquasys.daeau.piezometry.model.{Piezometer, PiezometerCode, PiezometerGeo}

@ImplementedBy(classOf[AnormPiezometerDao])
trait PiezometerDao {
  def find(bss: String): Option[Piezometer]
  def find(id: Int): Option[Piezometer]
  /**
   * haveSample, haveMin and haveAdditionalData each return an Int for a BSS code rather than a
   * Boolean.
   */
  def haveSample(bssCode: String): Int
  def haveMin(bssCode: String): Int
  def haveAdditionalData(bssCode: String): Int
  def insert(piezometer: PiezometerInput): Option[(Int, Double)]
  def update(piezometer: PiezometerInput): Int
  def delete(id: Int, code: String): Int
  def deleteData(id: Int, code: String): Int
  /**
   * queryParams defaults to None, so getAll() compiles with no argument; the overload below takes
   * explicit piezometer ids instead.
   */
  def getAll(queryParams: Option[GetAllQueryParams] = None): Seq[Piezometer]
  def getAllWithGeoOutput(): Seq[PiezometerGeo]
  def getAllCodes(): Seq[PiezometerCode]
  def getAll(piezometerIds: Seq[Int]): Seq[Piezometer]
  def getByWaterShed(waterShedCode: Double): Seq[Piezometer]
  def updateContact(user: String, id: Int, contactCode: Option[Int]): Int
  def updateLocalisation(user: String, id: Int, x: Double, y: Double, projection: Int): Int
  def setExecutionId(id:Int, jobExecutionId:Int): Int
}
