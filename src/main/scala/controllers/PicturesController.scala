/*
 * Answers a picture query: the JSON message must carry a "code" string, otherwise a JSON error 400
 * is returned. The pictures directory and base URL come from environment variables, and files with
 * FolderUtil's picture extensions are filtered by the code. getOutputs turns each matching file
 * into a PictureOutput with a URL, short name, size and modification time, and the list is
 * returned as a JSON string.
 */
package controllers

import java.io.File
import java.text.Normalizer
import javax.inject.Inject

import domain.output.PictureOutput
import play.api.libs.json._
import fr.aquasys.rabbitmq.util.LogUtil
import _root_.util.FolderUtil._

class PicturesController @Inject()(implicit logUtil : LogUtil) {

  val pictureRead = (__ \ "code").read[String]

  val directoryEnv = "UPLOAD_DIRECTORY"
  val dirPicturesEnv  = "PICTURES_DIRECTORY"
  val urlPictures = "URL_UTILS"

  /**
   * The picture types of FolderUtil.
   */
  val allowExtensions: Seq[String] = pictureExtensions

  def getPictures(message : JsValue) : String = {
    message.validate(pictureRead).fold(
      // Errors
      error => {
        logUtil.error("Error validate Json to get pictures :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      // Success
      code => {
        val picturesDirectory = System.getenv(dirPicturesEnv)
        val url = System.getenv(urlPictures)
        val directory  = new File(picturesDirectory)
        val listFiles = getListOfFilesWithExtensions(directory, allowExtensions)
        listFiles match {
          // A null file listing is answered with an empty JSON array instead of failing.
          case null => {
            logUtil.info("No files found in directory : " +directory)
            Json.toJson(getOutputs(Seq(), url)).toString()
          }
          case list => {
            val listOfFilesWithExpression = getListOfFilesWithExpression(list, code)
            Json.toJson(getOutputs(listOfFilesWithExpression, url)).toString()
          }
        }
      }
    )
  }

  def getOutputs(list : Seq[File], url : String) : Seq[PictureOutput] = {
    list.map(file => {
      logUtil.info("File : " + file.getAbsolutePath)
      // NFD splits accented letters into base letter plus mark, and the marks are then dropped, so
      // "Été.JPG" becomes "ete.jpg".
      val normalizerName = Normalizer.normalize(file.getName.toLowerCase(), Normalizer.Form.NFD)
        .replaceAll("[^\\p{ASCII}]", "")
      val name = getName(normalizerName)
      // The relative path comes from cutting off as many leading characters as the upload
      // directory's name has, so the file must lie under it: "/data" and "/data/pics/a.jpg" give
      // URL + "/pics/a.jpg".
      val uploadDirectory = System.getenv(directoryEnv)
      // Path relative to the upload directory, with forward slashes
      var listPathEnv = file.getAbsolutePath.substring(uploadDirectory.length, file.getAbsolutePath.length)
      listPathEnv = listPathEnv.replaceAll("\\\\", "/")
      if(listPathEnv.isEmpty) {
        new PictureOutput(url + file.getName, name, file.length(), file.lastModified())
      } else {
        new PictureOutput(url + listPathEnv, name, file.length(), file.lastModified())
      }
    })
  }

  /**
   * The name is the second underscore-separated part of the text before the first dot, else the
   * second space-separated part. "site_vue 1.jpg" gives "vue 1", and "a_b_c.png" gives "b". A name
   * with no dot, or with no separator before its first dot, comes back whole, extension included.
   */
  def getName(nameFile : String): String = {
    val splitName = nameFile.split("\\.")
    if(splitName.length > 1) {
      val splitNameUnderscore = splitName(0).split("_")
      val splitNameSpace = splitName(0).split(" ")
      if(splitNameUnderscore.length > 1) {
        splitNameUnderscore(1)
      } else if(splitNameSpace.length > 1) {
        splitNameSpace(1)
      } else {
        nameFile
      }
    } else{
      nameFile
    }
  }
}
