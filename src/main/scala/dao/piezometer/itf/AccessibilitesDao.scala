/*
 * Declares read and write access to accessibility records attached to a piezometer, keyed by a
 * Double id; Guice binds it to the Anorm implementation unless another binding is configured.
 */
package dao.piezometer.itf

import java.sql.Connection

import com.google.inject.ImplementedBy
import dao.piezometer.AnormAccessibilitesDao
import fr.aquasys.daeau.piezometry.model.piezometerLinks.Accessibilites

@ImplementedBy(classOf[AnormAccessibilitesDao])
trait AccessibilitesDao {
  def getAllAccessibilities(): Seq[Accessibilites]
  def find(idPiezo: Double): Option[List[Accessibilites]]
  def get(idPiezo: Double): Seq[Accessibilites]
  def insert(accessibilites: Seq[Accessibilites]): Unit
  def updateAccessibilities(idPiezo: Double, accessibilities: Seq[Accessibilites]): Int
  /**
   * Takes the caller's Connection implicitly, so it can share one connection with the other set
   * methods.
   */
  def setAccessibilites(idPiezo: Double, accessibilites: Seq[Accessibilites])(implicit c: Connection): Int

}
