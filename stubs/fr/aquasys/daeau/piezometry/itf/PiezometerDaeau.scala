// Stand-in for the maker's library (fr.aquasys.daeau.piezometry): piezometer access the maker's services share; the project implements it (AnormPiezometerDao).
package fr.aquasys.daeau.piezometry.itf

import fr.aquasys.daeau.piezometry.domain.input.PiezometerInput
import fr.aquasys.daeau.piezometry.model.Piezometer

trait PiezometerDaeau {
  /** By BSS code. */
  def find(bss: String): Option[Piezometer]
  /** By id. */
  def find(id: Int): Option[Piezometer]
  def getAll(piezometerIds: Seq[Int]): Seq[Piezometer]
  /** (inserted row count, new id) */
  def insert(piezometer: PiezometerInput): Option[(Int, Double)]
  def delete(id: Int, code: String): Int
}
