// Stand-in for the maker's library (fr.aquasys.daeau.quality): users and their station rights.
package fr.aquasys.daeau.quality.itf

import anorm.SqlParser._
import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.constants.StationTypeConstants
import javax.inject.Inject
import play.api.db.Database

/** error is set when the user can't be read; isAdmin is "1" for an administrator. */
case class User(login: String, isAdmin: Option[String], error: Option[String] = None)

@ImplementedBy(classOf[AnormUserDao])
trait UserDao {
  def getUser(login: String): User

  /** Ids of the stations of that type the user may see: Seq(ALL) for an admin or a user in mode ALL, none for an unknown user. */
  def getAvailableStation(login: String, stationType: String): Seq[String]
}

class AnormUserDao @Inject()(database: Database) extends UserDao {
  override def getUser(login: String): User = database.withConnection { implicit c =>
    SQL"SELECT admin FROM utilisateurs WHERE login = $login".as(get[Option[String]]("admin").singleOpt) match {
      case Some(admin) => User(login, admin)
      case None => User(login, None, Some(s"User $login not found"))
    }
  }

  override def getAvailableStation(login: String, stationType: String): Seq[String] = {
    val user = getUser(login)
    if (user.error.isDefined) Seq()
    else if (user.isAdmin.contains("1")) Seq(StationTypeConstants.ALL)
    else database.withConnection { implicit c =>
      val rights = SQL"""SELECT modeselect, identifiant FROM utilisateurs_stations WHERE login = $login AND typestation = $stationType
        ORDER BY identifiant""".as((str("modeselect") ~ get[Option[String]]("identifiant")).*)
      if (rights.exists(_._1 == StationTypeConstants.ALL)) Seq(StationTypeConstants.ALL)
      else rights.flatMap(_._2)
    }
  }
}
