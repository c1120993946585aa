package model

import anorm.SqlParser._
import anorm._
import model.input.CampaignParameterInput
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Json, OFormat, Reads}

/**
 * A parameter measured by a campaign (table campagnes_parametres), keyed by campaign id and parameter code.
 */
case class CampaignParameter(campaignId: Double, parameterCode: String, fractionCode: Option[String] = None,
                             unitCode: Option[String] = None)

object CampaignParameter {
  val parser: RowParser[CampaignParameter] = {
    get[Double]("idcampagne") ~ str("codeparametre") ~ get[Option[String]]("codefraction") ~
      get[Option[String]]("codeunite") map {
      case campaignId ~ parameterCode ~ fractionCode ~ unitCode =>
        CampaignParameter(campaignId, parameterCode, fractionCode, unitCode)
    }
  }

  implicit val campaignParameterFormat: OFormat[CampaignParameter] = Json.format[CampaignParameter]

  /** The campaign id. */
  val idReads: Reads[Double] = (JsPath \ "id").read[Double]

  /** The campaign id and the parameter code. */
  val idsReads: Reads[(Double, String)] = ((JsPath \ "id").read[Double] and (JsPath \ "parameterCode").read[String]).tupled

  /** The campaign id, the parameter code and the values of the parameter. */
  val campaignParameterInputRead: Reads[(Int, String, CampaignParameterInput)] = (
    (JsPath \ "id").read[Int] and
      (JsPath \ "parameterCode").read[String] and
      (JsPath \ "campaignParameter").read[CampaignParameterInput]).tupled

  def toCampaignParameter(campaignId: Double, parameterCode: String, input: CampaignParameterInput): CampaignParameter =
    CampaignParameter(campaignId, parameterCode, input.fractionCode, input.unitCode)
}
