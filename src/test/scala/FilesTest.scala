/*
 * Checks the picture and file listings of PicturesController and FilesController against a real
 * upload folder that each test rebuilds. write empties the folder and writes three-byte files at
 * the given paths. read turns an answer into sorted (path, name) pairs with the URL prefix
 * removed, so tests compare which files were kept and each file's display name.
 */
import java.io.File
import java.nio.file.Files

import controllers.{FilesController, PicturesController}
import domain.output.FileOutput
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.{JsValue, Json}

/** The folders are those of the surefire settings (UPLOAD_DIRECTORY, PICTURES_DIRECTORY, PICTO_DIRECTORY). */
class FilesTest {
  private val pictures = TestSupport.get[PicturesController]
  private val files = TestSupport.get[FilesController]
  private val upload = new File(sys.env("UPLOAD_DIRECTORY"))
  private val url = sys.env("URL_UTILS")

  /**
   * Depth-first: a folder's contents go before the folder itself; a plain file lists as null and
   * is simply deleted.
   */
  private def delete(f: File): Unit = { Option(f.listFiles).foreach(_.foreach(delete)); f.delete() }

  private def write(paths: String*): Seq[File] = { delete(upload); paths.map { p =>
    val f = new File(upload, p); f.getParentFile.mkdirs(); Files.write(f.toPath, "abc".getBytes); f } }

  private def read(answer: String): Seq[(String, String)] =
    Json.parse(answer).as[Seq[FileOutput]].map(o => (o.url.stripPrefix(url), o.name)).sorted

  private val s1: JsValue = Json.obj("code" -> "S1")

  @Test def picturesOfTheCode(): Unit = {
    // Only S1's pictures in exact lower or upper case are kept: S2's file has the wrong code, the
    // pdf is not a picture, and ".Jpg" matches neither listed case.
    write("pictures/S1_pont.jpg", "pictures/S1 ile.JPG", "pictures/S2_pont.jpg", "pictures/S1_note.pdf", "pictures/S1_x.Jpg")
    assertEquals(Seq(("/pictures/S1 ile.JPG", "ile"), ("/pictures/S1_pont.jpg", "pont")), read(pictures.getPictures(s1)))
    // Every written file holds "abc", so the first entry is 3 bytes.
    assertEquals(3L, (Json.parse(pictures.getPictures(s1)) \ 0 \ "size").as[Long])
  }

  @Test def filesOfTheCodeInSubfolders(): Unit = {
    write("docs/sub/S1_rapport.pdf", "docs/S2_rapport.pdf", "docs/sub/S1_x.txt", "S1_plan.xlsx")
    // Subfolders are searched too, and a .txt file of the code is left out while the .pdf and
    // .xlsx files are kept.
    assertEquals(Seq(("/S1_plan.xlsx", "plan"), ("/docs/sub/S1_rapport.pdf", "rapport")), read(files.getFiles(s1)))
  }

  @Test def lastFilesOfTheTwoDays(): Unit = {
    val Seq(old, _) = write("a/old_a.pdf", "a/new_b.doc")
    // Moved three days back, outside the two-day window, so only the other file is listed.
    old.setLastModified(System.currentTimeMillis - 72 * 3600 * 1000L)
    assertEquals(Seq(("/a/new_b.doc", "b")), read(files.getLastFiles(Json.obj())))
  }

  @Test def pictograms(): Unit = {
    write("picto/p_rain.pdf", "picto/p_sun.png", "other/p_snow.png")
    assertEquals(Seq(("/picto/p_sun.png", "sun")), read(files.getPictoFiles(Json.obj())))
  }

  /**
   * With the upload folder gone, every listing answers an empty array rather than an error.
   */
  @Test def missingFoldersInvalidJsonAndDisplayNames(): Unit = {
    delete(upload)
    Seq(pictures.getPictures(s1), files.getFiles(s1), files.getLastFiles(Json.obj()), files.getPictoFiles(Json.obj()))
      .foreach(answer => assertEquals(Json.arr(), Json.parse(answer)))
    assertEquals(Json.obj("error" -> 400), Json.parse(pictures.getPictures(Json.obj())))
    assertEquals(Json.obj("error" -> 400), Json.parse(files.getFiles(Json.obj("code" -> 1))))
    // The expected display name is the text after the first underscore or space, up to the first
    // dot; "photo.jpg" has no separator and "x_y" has no dot, so both are kept whole.
    Seq("a_b c.jpg" -> "b c", "12 pont.pdf" -> "pont", "photo.jpg" -> "photo.jpg", "a_b.c.pdf" -> "b", "x_y" -> "x_y")
      .foreach { case (file, name) => assertEquals(name, pictures.getName(file)); assertEquals(name, files.getName(file)) }
    val accented = Seq(new File(upload, "d/S1_\u00c9t\u00e9.JPG")) // names are lowercased and lose their accents
    assertEquals("ete", pictures.getOutputs(accented, url).head.name)
    assertEquals(url + "/d/S1_\u00c9t\u00e9.JPG", files.getOutputs(accented, url).head.url)
    assertEquals("ete", files.getOutputs(accented, url).head.name)
  }
}
