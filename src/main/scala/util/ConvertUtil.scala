package util

/**
 * 類型轉(zhuǎn)換工具類
 */
object ConvertUtil {

  /**
   * Any value of 1 or more is true; zero and negatives false.
   */
  def getBooleanValue(value: Int): Boolean = value match {
    case n if n >= 1 => true
    case _ => false
  }

}
