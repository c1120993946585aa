/*
 * Replaces the contributor links of one qualitometer, or lists every stored link, answering each
 * message with a JSON string; a replace also stamps the qualitometer with an update date and user.
 */
package controllers

import javax.inject.Inject

import fr.aquasys.daeau.quality.itf.{QualitometerContributorDao, QualitometerDao}
import fr.aquasys.daeau.quality.model.QualitometerContributorLink
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import play.api.libs.json.{JsValue, Json}

class QualitometerContributorController @Inject()(logUtil: LogUtil, qualitometerContributorLinkDao: QualitometerContributorDao, qualitometerDao: QualitometerDao) {

  def getContributorLinks(message: JsValue): String = {
    Json.toJson(qualitometerContributorLinkDao.getAll).toString()
  }

  def setAllContributorLinks(message: JsValue): String = {
    // The message must read as (qualitometer id, user, links) through contributorLinksRead; on
    // failure ErrorUtil builds the answer and nothing is deleted or written.
    message.validate[(Double, String, Seq[QualitometerContributorLink])](QualitometerContributorLink.contributorLinksRead).fold(
      fail => ErrorUtil.getJsonError(logUtil, "Can't validate contributor link object from json input."),
      result => {
        val (id, user, contributorLinks) = result

        // Deleting first makes the stored links exactly the received list, so an empty list leaves
        // none; the reply stays update 1, insert 0, delete 0 whatever the counts.
        qualitometerContributorLinkDao.deleteAll(id)
        contributorLinks.map(contributorLink =>
          qualitometerContributorLinkDao.insert(contributorLink)
        )

        qualitometerDao.updateQualitometerDate(id, user)
      Json.obj("update" -> 1,"insert" -> 0,"delete" -> 0).toString
      }
    )
  }
}
