// Stand-in for the maker's library (fr.aquasys.daeau.quality): the stations a user may see in a module.
package fr.aquasys.daeau.quality.itf

import com.google.inject.ImplementedBy
import javax.inject.Inject

@ImplementedBy(classOf[AnormUserListDao])
trait UserListDao {
  /** Ids of the stations of that module the user may see: Seq(ALL) for an admin or a user in mode ALL. */
  def findByLogin(login: String, module: String): Seq[String]
}

/** The module is the station type of the rights, so the rule is UserDao's. */
class AnormUserListDao @Inject()(userDao: UserDao) extends UserListDao {
  override def findByLogin(login: String, module: String): Seq[String] = userDao.getAvailableStation(login, module)
}
