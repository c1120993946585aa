/*
 * Maps an operation (from a database row or from an Operation) onto one flat record that also
 * carries a main laboratory identifier, and gives that record a JSON format. The row parser and
 * toOperationOutput both fill all 36 constructor fields by position. The JSON format is built from
 * the companion's implicits, so the date writer declared before it decides how the two date fields
 * are written.
 */
package model.searchAnalysis

import ai.x.play.json.Jsonx
import ai.x.play.json.implicits.optionWithNull
import anorm.SqlParser._
import anorm.{RowParser, ~}
import fr.aquasys.daeau.quality.model.Operation
import org.joda.time.DateTime
import play.api.libs.json.JodaReads.DefaultJodaDateTimeReads
import play.api.libs.json.{JodaWrites, Writes}

/**
*  This entity represents an operation
*
*  @param id : Identifier
*  @param dateStart : Date
*  @param codeQualitometer : Identifier of the sampling station
*  @param codePoint : Identifier of the sampling point
*  @param support : Identifier of the taxon
*  @param producerCode : Identifier of producer
*  @param sampleCode : Identifier of the preleveur
*  @param determinerCode : Identifier of the determinator
*/
case class OperationOutput(
   id: Double,
   dateStart: Option[DateTime] = None,
   codeQualitometer: Double,
   codePoint: Option[Double],
   qualification: Option[Double] = None,
   status: Option[Double] = None,
   support: Option[Double] = None,
   producerCode: Option[Double] = None,
   sampleCode: Option[Double] = None,
   determinerCode: Option[Double] = None,
   comments: Option[String] = None,
   length: Option[Double] = None,
   mediumWidth: Option[Double] = None,
   interpretation: Option[String] = None,
   methodOfPrincipalConservation: Option[Double] = None,
   methodOfSecondConservation: Option[Double] = None,
   wettedArea: Option[Double] = None,
   particularSituation: Option[Double] = None,
   biologicalProtocol: Option[Double] = None,
   speed: Option[String] = None,
   shady: Option[Double] = None,
   continu: Option[String] = None,
   resultComment: Option[String] = None,
   microSampling: Option[String] = None,
   seasonality: Option[Double] = None,
   localisation: Option[String] = None,
   producerContactCode: Option[Double] = None,
   sampleContactCode: Option[Double] = None,
   determinerContactCode: Option[Double] = None,
   analyseMethod: Option[Int] = None,
   accredation: Option[String] = None,
   authorizationBanking: Option[String] = None,
   campaignCode: Option[Double] = None,
   majDate: Option[DateTime] = None,
   majLogin: Option[String] = None,
   laboratoryId : Option[Double]
)

/**
 * Holds the two ways of building an OperationOutput plus its JSON format.
 */
object OperationOutput {
  /**
   * Reads one SQL row into an OperationOutput, taking each value from the French-named column at
   * the same position; for example, column codelaboprincipal fills laboratoryId.
   */
  val parser: RowParser[OperationOutput] = {
      // Only codeoperation and codequalitometre are read as non-optional, so a null in either
      // fails the row, while a null in any other column becomes None.
      get[Double]("codeoperation") ~
      get[Option[DateTime]]("datedebut") ~
      get[Double]("codequalitometre") ~ 
      get[Option[Double]]("codepoint") ~
      get[Option[Double]]("qualification") ~
      get[Option[Double]]("statut") ~
      get[Option[Double]]("supportbiologique") ~
      get[Option[Double]]("codeproducteur") ~
      get[Option[Double]]("codepreleveur") ~
      get[Option[Double]]("codedeterminateur") ~
      get[Option[String]]("commentaires") ~
      get[Option[Double]]("longeur") ~
      get[Option[Double]]("largeurmoyenne") ~
      get[Option[String]]("interpretation") ~
      get[Option[Double]]("modeconservationprincipal") ~
      get[Option[Double]]("modeconservationsecondaire") ~
      get[Option[Double]]("superficiemouillee") ~
      get[Option[Double]]("situationparticuliere") ~
      get[Option[Double]]("protocolebiologique") ~
      get[Option[String]]("vitesse") ~
      get[Option[Double]]("ombrag") ~
      get[Option[String]]("continu") ~
      get[Option[String]]("commentaireresultat") ~
      get[Option[String]]("microprelevement") ~
      get[Option[Double]]("saisonnalite") ~
      get[Option[String]]("localisation") ~
      get[Option[Double]]("contactproducteur") ~
      get[Option[Double]]("contactpreleveur") ~
      get[Option[Double]]("contactdeterminateur") ~
      get[Option[Int]]("methodeanalyse") ~
      get[Option[String]]("accreditation") ~
      get[Option[String]]("bancarisationautorise") ~
      get[Option[Double]]("codecampagne") ~
      get[Option[DateTime]]("datemaj") ~
      get[Option[String]]("loginmaj") ~
      get[Option[Double]]("codelaboprincipal") map {
      // The names bound here follow the column order above, one for one. Moving a column in one
      // list but not the other would shift values into the wrong fields, and the compiler would
      // not catch it when the types match.
      case id ~ dateStart ~ codeQualitometer ~ codePoint ~ qualification ~ status ~ support ~ producerCode ~ sampleCode ~ determinerCode ~
        comments ~ length ~ mediumWidth ~ interpretation ~ methodOfPrincipalConservation ~ methodOfSecondConservation ~
        wettedArea ~ particularSituation ~ biologicalProtocol ~ speed ~ shady ~ continu ~ resultComment ~ microSampling ~
        seasonality ~ localisation ~ producerContactCode ~ sampleContactCode ~ determinerContactCode ~ analyseMethod ~
        accredation ~ authorizationBanking ~ campaignCode ~ majDate ~ majLogin ~ laboratoryId =>
        // Arguments are passed by position, in the case class's declaration order, with nothing
        // left to the defaults.
        OperationOutput(id, dateStart, codeQualitometer, codePoint, qualification, status, support, producerCode,
          sampleCode, determinerCode, comments, length, mediumWidth, interpretation, methodOfPrincipalConservation,
          methodOfSecondConservation, wettedArea, particularSituation, biologicalProtocol, speed, shady, continu,
          resultComment, microSampling, seasonality, localisation, producerContactCode, sampleContactCode,
          determinerContactCode, analyseMethod, accredation, authorizationBanking, campaignCode, majDate, majLogin,
          laboratoryId)
    }
  }

  /**
    * Builds an [[OperationOutput]] from an [[Operation]] and the given laboratory.
    *
    * @return the entity's [[OperationOutput]]
    */
  def toOperationOutput (operation : Operation, laboratoryId : Option[Double]): OperationOutput = {
    // Copies each field of the Operation one to one and takes laboratoryId from the argument. A
    // None argument gives a record with no laboratory. Because the copy is positional, a field
    // reordered in either class could still compile and go to the wrong place.
    OperationOutput(operation.id, operation.dateStart, operation.codeQualitometer, operation.codePoint,
    operation.qualification, operation.status, operation.support, operation.producerCode, operation.sampleCode,
    operation.determinerCode, operation.comments, operation.length, operation.mediumWidth, operation.interpretation,
    operation.methodOfPrincipalConservation, operation.methodOfSecondConservation, operation.wettedArea,
    operation.particularSituation, operation.biologicalProtocol, operation.speed, operation.shady, operation.continu,
    operation.resultComment, operation.microSampling, operation.seasonality, operation.localisation,
    operation.producerContactCode, operation.sampleContactCode, operation.determinerContactCode, operation.analyseMethod,
    operation.accredation, operation.authorizationBanking, operation.campaignCode, operation.majDate, operation.majLogin,
    laboratoryId)
  }

  /**
   * Kept private so it only shapes this format: a DateTime is written as a number of epoch
   * milliseconds, so one second after the epoch is written as 1000. Dates are read with the
   * imported default Joda reads.
   */
  private implicit val dateWrites: Writes[DateTime] = JodaWrites.JodaDateTimeNumberWrites

  /**
   * Jsonx.formatCaseClass builds the Format for this 36-field case class, which is more fields
   * than Play's built-in JSON macros handle. It uses the dateWrites above and the imported
   * optionWithNull implicits for the optional fields.
   */
  implicit val writes = Jsonx.formatCaseClass[OperationOutput]
}
