/*
 * Converts integer flags to booleans.
 */
package util

/**
 * Type conversion utilities
 */
object ConvertUtil {

  /**
   * Values of 1 or more give true; 0 and negatives give false.
   */
  def getBooleanValue(value: Int): Boolean = value match {
    case n if n >= 1 => true
    case _ => false
  }

}
