package domain.input

import play.api.libs.json.{Json, Reads}

/** Narrows a list: a text searched in name, town, BSS code and id, and a row limit. */
case class GetAllQueryParams(search: Option[String], limit: Option[Int])

object GetAllQueryParams {
  implicit val getAllQueryParamsReads: Reads[GetAllQueryParams] = Json.reads[GetAllQueryParams]
}
