package util

import java.io.File

import org.joda.time.DateTime

/**
 * File lists of the upload folders. The folder helpers answer null when the folder can't be listed
 * (missing or not a folder), as the controllers expect.
 */
object FolderUtil {

  /**
   * The picture types. Each extension is listed only in lower and upper case. A mixed-case suffix
   * such as ".Jpg" is not in the list.
   */
  val pictureExtensions: Seq[String] = Seq(
    ".jpg", ".JPG", ".jpeg", ".JPEG", ".png", ".PNG", ".gif", ".GIF",
    ".img", ".IMG", ".jpe", ".JPE", ".bmp", ".BMP", ".tif", ".TIF")

  private def hasExtension(file: File, extensions: Seq[String]): Boolean =
    file.isFile && extensions.exists(file.getName.endsWith)

  /** The files directly in the folder whose name ends with one of the extensions. */
  def getListOfFilesWithExtensions(directory: File, extensions: Seq[String]): Seq[File] =
    Option(directory.listFiles).map(_.toSeq.filter(hasExtension(_, extensions))).orNull

  /** The files of the folder and of every folder below it whose name ends with one of the extensions. */
  def getAllListOfFilesWithExtensions(directory: File, extensions: Seq[String]): Seq[File] =
    Option(directory.listFiles).map(_.toSeq.flatMap(file =>
      if (file.isDirectory) Option(getAllListOfFilesWithExtensions(file, extensions)).getOrElse(Seq())
      else Seq(file).filter(hasExtension(_, extensions)))).orNull

  /** The files whose name holds the expression (a station code). */
  def getListOfFilesWithExpression(files: Seq[File], expression: String): Seq[File] =
    files.filter(_.getName.contains(expression))

  /** The files modified after the date; null when there is no list. */
  def getListFromDate(files: Seq[File], date: DateTime): Seq[File] =
    Option(files).map(_.filter(_.lastModified > date.getMillis)).orNull
}
