package domain.output

import play.api.libs.json.{Json, OFormat}

/** A picture of a station: its URL, display name, size in bytes and modification date (epoch millis). */
case class PictureOutput(url: String, name: String, size: Long, date: Long)

object PictureOutput {
  implicit val pictureOutputFormat: OFormat[PictureOutput] = Json.format[PictureOutput]
}
