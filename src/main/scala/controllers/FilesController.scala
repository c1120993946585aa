/*
 * Lists document and pictogram files from directories named by environment variables and returns
 * them as JSON arrays of FileOutput, each holding a URL, a display name, a size and a modification
 * time. Each public entry reads the environment on every call and collects files by extension
 * through FolderUtil. It then narrows them by code or by date, or keeps them all, and hands them
 * to one of the output builders. The builders share the same lowercase, accent-stripping name
 * cleanup and getName, and differ in how they turn a file path into a URL suffix.
 */
package controllers

import java.io.File

import javax.inject.Inject
import play.api.libs.json.{JsError, JsPath, JsValue, Json}
import util.FolderUtil
import java.text.Normalizer

import domain.output.FileOutput
import fr.aquasys.rabbitmq.util.LogUtil
import org.joda.time.DateTime

class FilesController @Inject() (implicit logUtil: LogUtil) {

  /**
   * A reads for code
   */
  val fileRead = (JsPath \ "code").read[String]
  /**
   * These three values are environment variable names, not paths; System.getenv resolves them on
   * each call.
   */
  val directoryEnv: String = "UPLOAD_DIRECTORY"
  val pictoDirectory = "PICTO_DIRECTORY"
  val urlPictures = "URL_UTILS"

  /**
   * Both lower and upper case spellings are listed. Only these document types are returned as files.
   */
  val allowExtensions = Seq(
    ".doc", ".DOC", ".docx", ".DOCX",
    ".xls", ".XLS", ".xlsx", ".XLSX",
    ".pdf", ".PDF"
  )

  /**
   * Pictograms are images: the picture types of FolderUtil.
   */
  val pictoExtensions = FolderUtil.pictureExtensions

  /**
   * Get files of the upload directory matching the given code
   * @param message json containing the "code" to look for
   * @return json files object
   */
  def getFiles(message : JsValue) : String = {
    // A message without a string "code" takes the error branch and yields {"error":400} instead of
    // a file list.
    message.validate(fileRead).fold(
      error => {
        logUtil.error("Error validate Json to get files :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString

      },
      code => {
        val directoryStr : String = System.getenv(directoryEnv)
        val url : String          = System.getenv(urlPictures)
        val directory : File      = new File(directoryStr)
        val listFiles : Seq[File] = FolderUtil.getAllListOfFilesWithExtensions(directory, allowExtensions)
        // A null listing still answers with an empty JSON array, "[]".
        if(listFiles == null) {
          logUtil.info("No files found in directory : " + directory)
          Json.toJson(getOutputs(Seq(), url)).toString()
        } else {
          val listOfFilesWithExpression = FolderUtil.getListOfFilesWithExpression(listFiles, code)
          Json.toJson(getOutputs(listOfFilesWithExpression, url)).toString()
        }
      })
  }

  /**
   * The message is ignored; every document file under the upload directory is considered.
   */
  def getLastFiles(message : JsValue) : String = {
    val directoryStr : String = System.getenv(directoryEnv)
    val url : String          = System.getenv(urlPictures)
    val directory : File      = new File(directoryStr)
    val listFiles : Seq[File] = FolderUtil.getAllListOfFilesWithExtensions(directory, allowExtensions)
    // Cutoff is 48 hours before the call, e.g. a call at 10:00 on one day gives 10:00 two days
    // earlier.
    val dateToGetFile : DateTime = new DateTime().minusHours(48)

    val listFromDate = FolderUtil.getListFromDate(listFiles, dateToGetFile)

    if(listFromDate == null) {
      logUtil.error("No files found since " + dateToGetFile)
      Json.toJson(getOutputsAllFiles(null, directoryStr, url)).toString()
    } else {
      logUtil.error("Files found since " + dateToGetFile)
      Json.toJson(getOutputsAllFiles(listFromDate, directoryStr, url)).toString()
    }

  }

  /**
   * Pictograms are read from PICTO_DIRECTORY, but their URLs are cut relative to UPLOAD_DIRECTORY,
   * so the picto folder name stays in the URL.
   */
  def getPictoFiles(message : JsValue) : String = {
    val directoryStr : String = System.getenv(directoryEnv)
    val pictoDirec : String   = System.getenv(pictoDirectory)
    val url : String          = System.getenv(urlPictures)

    val directory : File      = new File(pictoDirec)
    val listFiles : Seq[File] = FolderUtil.getAllListOfFilesWithExtensions(directory, pictoExtensions)
    // A type pattern never matches null, so a null listing falls to the second case and yields an
    // empty array.
    listFiles match {
      case files : Seq[File] =>
        logUtil.info("Files found : " + Json.toJson(getOutputsPictoFiles(listFiles, directoryStr, pictoDirec, url)).toString())
        Json.toJson(getOutputsPictoFiles(listFiles, directoryStr, pictoDirec, url)).toString()
      case _ =>
        logUtil.info("Files not found")
        Json.toJson(getOutputsPictoFiles(null, directoryStr, pictoDirec, url)).toString()
    }
  }

  /**
   * Get correct files output
   *
   * @param list list of all initiales files
   * @param url prefix of the files urls
   * @return list of correct FileOutput object
   */
  def getOutputs(list: Seq[File], url : String) : Seq[FileOutput] = {
    // Example: with the upload directory "/data/up", the file "/data/up/a/Été_Rapport.pdf" gives
    // the URL url + "/a/Été_Rapport.pdf" and the display name "rapport".
    for {
      file <- list
      fileNameWithAccents = Normalizer.normalize(file.getName.toLowerCase, Normalizer.Form.NFD)
      // NFD splits "é" into "e" plus a combining mark, which this regex drops. Characters with no
      // ASCII base disappear entirely.
      fileName = fileNameWithAccents.replaceAll("[^\\p{ASCII}]", "")
      name = getName(fileName)
      // Cuts the upload directory's length off the absolute path, then turns Windows separators
      // into slashes.
      listPathEnv = file.getAbsolutePath.substring(System.getenv(directoryEnv).length, file.getAbsolutePath.length).replaceAll("""\\""", "/")
    } yield {
      // An empty remainder means the path was exactly the directory, so the bare file name is used
      // instead.
      if(listPathEnv.isEmpty)
        new FileOutput(url + file.getName, name, file.length(), file.lastModified())
      else
        new FileOutput(url + listPathEnv, name, file.length(), file.lastModified())

    }
  }

  def getOutputsAllFiles(list: Seq[File], headDir : String, url : String) : Seq[FileOutput] = {
    if(list == null) {
      // Iterating an empty Seq yields nothing, so the placeholder FileOutput is never built and
      // the result is empty.
      for {
        file <- Seq()
      } yield {
        new FileOutput("", "", 0, 0)
      }
    } else {
      for {
        file <- list
        fileNameWithAccents = Normalizer.normalize(file.getName.toLowerCase, Normalizer.Form.NFD)
        fileName = fileNameWithAccents.replaceAll("[^\\p{ASCII}]", "")
        name = getName(fileName)
        filePathName = {
          if(file.getPath.contains(headDir)) {
            var pathFileGet = ""
            var headDirP = headDir
            // Replacing one character with another keeps the length, so the cut below still
            // removes exactly headDir's length.
            headDirP = headDirP.replaceAll("""\\""", "/")
            pathFileGet = file.getPath.substring(headDirP.length, file.getPath.length)
            pathFileGet = pathFileGet.replaceAll("""\\""", "/")
            pathFileGet
          } else
            // Files whose path lacks headDir get only their bare name after the URL prefix.
            file.getName
        }
      } yield {
        new FileOutput(url + filePathName, name, file.length(), file.lastModified())

      }
    }
  }

  def getOutputsPictoFiles(list : Seq[File], headDir : String, pictoDir : String, url : String) : Seq[FileOutput] = {
    if(list == null) {
      for {
        file <- Seq()
      } yield {
        new FileOutput("", "", 0, 0)
      }
    } else {
      for {
        file <- list
        fileNameWithAccents = Normalizer.normalize(file.getName.toLowerCase, Normalizer.Form.NFD)
        fileName = fileNameWithAccents.replaceAll("[^\\p{ASCII}]", "")
        name = getName(fileName)
        filePathName = {
          // Example: headDir "/data", pictoDir "/data/picto" and the file "/data/picto/a.png" give
          // the suffix "/picto/a.png".
          if(file.getPath.contains(pictoDir)) {
            var pathFileGet = ""
            var headDirP = headDir
            headDirP = headDirP.replaceAll("""\\""", "/")
            pathFileGet = file.getPath.substring(headDirP.length, file.getPath.length)
            pathFileGet     = pathFileGet.replaceAll("//", "/") // case of linux env
            pathFileGet     = pathFileGet.replaceAll("""\\""", "/") // case of win env
            pathFileGet
          } else
            file.getName
        }
      } yield {
        new FileOutput(url + filePathName, name, file.length(), file.lastModified())

      }
    }
  }

  /**
   * Get the display name of a file
   * @param nameFile name of the file
   * @return if nameFile is like "files_test.txt" then return "test"
   */
  def getName(nameFile : String) : String = {
    // "a_b_c.pdf" gives "b", and "rapport annuel.pdf" gives "annuel". "report.pdf" has no
    // underscore or space, so the full name including its extension is returned.
    val split = nameFile.split("\\.")
    if(split.length > 1) {
      val splitUnderscore = split(0).split("_")
      val splitSpace = split(0).split(" ")
      if(splitUnderscore.length > 1)
        splitUnderscore(1)
      else if(splitSpace.length > 1)
        splitSpace(1)
      else
        nameFile
    } else
      nameFile
  }

}
