// Stand-in for the maker's library (fr.aquasys.daeau.quality): the stations a user may see in a module.
package fr.aquasys.daeau.quality.itf

import anorm.SqlParser._
import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.constants.StationTypeConstants
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormUserListDao])
trait UserListDao {
  /** Ids of the stations of that module the user may see: Seq(ALL) for an admin or a user in mode ALL. */
  def findByLogin(login: String, module: String): Seq[String]
}

class AnormUserListDao @Inject()(database: Database) extends UserListDao {
  override def findByLogin(login: String, module: String): Seq[String] = database.withConnection { implicit c =>
    val rights = SQL"""SELECT CASE WHEN u.admin = '1' THEN ${StationTypeConstants.ALL} ELSE s.modeselect END AS mode, s.identifiant
      FROM utilisateurs u LEFT JOIN utilisateurs_stations s ON s.login = u.login AND s.typestation = $module
      WHERE u.login = $login ORDER BY s.identifiant""".as((get[Option[String]]("mode") ~ get[Option[String]]("identifiant")).*)
    if (rights.exists(_._1.contains(StationTypeConstants.ALL))) Seq(StationTypeConstants.ALL)
    else rights.flatMap(_._2)
  }
}
