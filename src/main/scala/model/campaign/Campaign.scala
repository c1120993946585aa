/*
 * Models a campaign row and writes it as JSON. Nullable columns become Options, and every date is
 * written as an epoch-millisecond number.
 */
package model.campaign

import anorm.SqlParser._
import anorm._
import org.joda.time.DateTime
import play.api.libs.json.{JodaWrites, Json, OWrites, Writes}

/**
 * A campaign of one station type (table campagnes), stamped with the login and date of its last write.
 */
case class Campaign(id: Int, name: String, stationType: String, startDate: Option[DateTime], endDate: Option[DateTime],
                    status: Option[Int], comment: Option[String], updateLogin: Option[String], updateDate: Option[DateTime])

object Campaign {
  /**
   * The id, name and station type are required, so a null in any of them makes the row fail to
   * parse. Every other column may be null and becomes None.
   */
  val parser: RowParser[Campaign] = {
    get[Int]("idcampagne") ~ str("nom") ~ str("typestation") ~ get[Option[DateTime]]("datedebut") ~
      get[Option[DateTime]]("datefin") ~ get[Option[Int]]("statut") ~ get[Option[String]]("commentaire") ~
      get[Option[String]]("loginmaj") ~ get[Option[DateTime]]("datemaj") map {
      case id ~ name ~ stationType ~ startDate ~ endDate ~ status ~ comment ~ updateLogin ~ updateDate =>
        Campaign(id, name, stationType, startDate, endDate, status, comment, updateLogin, updateDate)
    }
  }

  /**
   * Private and implicit, so only campaignWrites uses this number format for the dates.
   */
  private implicit val dateWrites: Writes[DateTime] = JodaWrites.JodaDateTimeNumberWrites
  implicit val campaignWrites: OWrites[Campaign] = Json.writes[Campaign]
}
