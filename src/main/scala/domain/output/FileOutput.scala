package domain.output

import play.api.libs.json.{Json, OFormat}

/** A file of a station: its URL, display name, size in bytes and modification date (epoch millis). */
case class FileOutput(url: String, name: String, size: Long, date: Long)

object FileOutput {
  implicit val fileOutputFormat: OFormat[FileOutput] = Json.format[FileOutput]
}
