// Stand-in for the maker's library (fr.aquasys.daeau.referentials): Sandre codes by field, code and label.
package fr.aquasys.daeau.referentials.sandreCode.model

import anorm.SqlParser._
import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database
import play.api.libs.json.{Json, OFormat}

/**
 * Sandre codes keyed by field and code, with a row parser, a JSON format and a codes_sandre DAO
 * whose every query runs on its own withConnection; findByLibelle keeps one match.
 */
case class SandreCode(field: String, code: Int, name: Option[String])

object SandreCode {
  val parser: RowParser[SandreCode] = str("champ") ~ int("code") ~ get[Option[String]]("libelle") map {
    case field ~ code ~ name => SandreCode(field, code, name)
  }
  implicit val sandreCodeFormat: OFormat[SandreCode] = Json.format[SandreCode]
}

@ImplementedBy(classOf[AnormSandreCodeDao])
trait SandreCodeDao {
  def getAll: Seq[SandreCode]
  def findByCode(field: String, code: Int): Option[SandreCode]
  def findByField(field: String): Seq[SandreCode]
  def findByLibelle(field: String, name: String): Option[SandreCode]
}

class AnormSandreCodeDao @Inject()(database: Database) extends SandreCodeDao {
  override def getAll: Seq[SandreCode] = database.withConnection { implicit c =>
    SQL"SELECT * FROM codes_sandre ORDER BY champ, code".as(SandreCode.parser.*)
  }

  override def findByCode(field: String, code: Int): Option[SandreCode] = database.withConnection { implicit c =>
    SQL"SELECT * FROM codes_sandre WHERE champ = $field AND code = $code".as(SandreCode.parser.singleOpt)
  }

  override def findByField(field: String): Seq[SandreCode] = database.withConnection { implicit c =>
    SQL"SELECT * FROM codes_sandre WHERE champ = $field ORDER BY code".as(SandreCode.parser.*)
  }

  override def findByLibelle(field: String, name: String): Option[SandreCode] = database.withConnection { implicit c =>
    SQL"SELECT * FROM codes_sandre WHERE champ = $field AND libelle = $name LIMIT 1".as(SandreCode.parser.singleOpt)
  }
}
