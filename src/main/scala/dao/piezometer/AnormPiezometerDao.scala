/*
 * Reads and writes piezometer records in the piezometres table and in per-station tables whose
 * names are built from a station's code. Queries open a connection with database.withConnection,
 * while the writers that touch several rows (update, delete, deleteData, updateContact,
 * updateLocalisation, setExecutionId) run inside database.withTransaction. Per-station table names
 * always pass through tableIdentifier before being spliced into SQL with #$. delete and deleteData
 * set a savepoint first and return 0 after rolling back to it when an exception occurs.
 */
package dao.piezometer

import javax.inject.Inject

import dao.piezometer.itf.PiezometerDao
import domain.input.GetAllQueryParams
import fr.aquasys.daeau.piezometry.domain.input.PiezometerInput
import fr.aquasys.daeau.piezometry.itf.links.{AltimetrySystemDao, LandmarkDao}
import fr.aquasys.daeau.piezometry.model.{Piezometer, PiezometerCode, PiezometerGeo}
import fr.aquasys.daeau.station.itf.StationContributorDao
import fr.aquasys.rabbitmq.util.LogUtil
import org.joda.time.DateTime
import anorm.SqlParser.scalar
import anorm._
import fr.aquasys.utils.AnormStationUtilDao
import play.api.db.Database
import util.AbstractDao
import dao.piezometer.itf._
import scala.util.{Failure, Success, Try}

/**
 * The whole constructor list is implicit, so the Database and the injected link DAOs are in
 * implicit scope for every method body.
 */
class AnormPiezometerDao @Inject()(implicit database: Database, logUtil: LogUtil, altimetrySystemDao: AltimetrySystemDao,
                                   landmarkDao: LandmarkDao, stationContributorDao: StationContributorDao, waterMassLinkPiezoDao: WaterMassLinkPiezoDao,
                                   networkLinkPiezoDao: NetworkLinkPiezoDao, waterUsageLinkPiezoDao: WaterUsageLinkPiezoDao,
                                   aquiferPiezoLinkDao: AquiferPiezoLinkDao
                                  ) extends PiezometerDao with fr.aquasys.daeau.piezometry.itf.PiezometerDaeau {

  /**
   * singleOpt yields None when no row has this codebss and fails if more than one does.
   */
  def find(bss: String): Option[Piezometer] = {
    database.withConnection { implicit c =>
       SQL("SELECT * FROM piezometres WHERE codebss={codebss}").on('codebss -> bss).as(Piezometer.parser.singleOpt)
    }
  }

  /**
   * The SQL text comes from AbstractDao.findBy, and its placeholder is bound through the
   * codepiezometre name.
   */
  def find(id: Int): Option[Piezometer] = database.withConnection { implicit c =>
    SQL(AbstractDao.findBy("piezometres", "codepiezometre")).on('codepiezometre -> id).as(Piezometer.parser.singleOpt)
  }

  /**
   * Only the id and code columns are read, which keeps this listing lighter than getAll.
   */
  override def getAllCodes(): Seq[PiezometerCode] = database.withConnection { implicit c =>
    SQL"SELECT codepiezometre, codebss  FROM piezometres".as(PiezometerCode.parser.*)
  }

  /**
   * Folds only ASCII A to Z to lower case by adding 32, doubles any embedded double quote and
   * wraps the result in double quotes. For example, PZ_07A becomes "pz_07a". Because of this
   * folding, the "PZ_" prefix in delete and the "pz_" prefix in haveMin name the same table.
   */
  private def tableIdentifier(name: String): String =
    "\"" + name.map(ch => if (ch >= 'A' && ch <= 'Z') (ch + 32).toChar else ch).replace("\"", "\"\"") + "\""

  /**
   * COUNT(dateprelevement) skips rows where that column is null. Any Throwable, such as the error
   * raised for a missing table, is logged and returns 0, so 0 covers both an empty table and an
   * absent one.
   */
  def haveSample(bssCode: String): Int = database.withConnection { implicit c =>
    val tableName = tableIdentifier("piezometre_prelevement_" + bssCode)
    try {
      SQL"SELECT COUNT(dateprelevement) FROM #$tableName".as(scalar[Int].single)
    }
    catch {
      case e: Throwable =>
        logUtil.info(s"No sample for code : $bssCode")
        0
    }
  }

  /**
   * Counts the rows of the station's data table whose type is the text '1'. A failing query
   * returns 0.
   */
  def haveMin(bssCode: String): Int = database.withConnection { implicit c =>
    val tableName = tableIdentifier("pz_" + bssCode + "_data")
    try {
      SQL"SELECT COUNT(datecreation) FROM #$tableName WHERE type='1'".as(scalar[Int].single)
    }
    catch {
      case e: Throwable =>
        logUtil.info(s"No min value for code : $bssCode")
        0
    }
  }

  /**
   * Counts the rows whose type is none of '0' to '3'. Rows with a null type are not counted,
   * because a comparison with NULL is never true.
   */
  override def haveAdditionalData(bssCode: String): Int = database.withConnection { implicit c =>
    val tableName = tableIdentifier("pz_" + bssCode + "_data")
    try {
      SQL"SELECT COUNT(datecreation) FROM #$tableName WHERE type!='0' and type!='1' and type !='2' and type!='3'".as(scalar[Int].single)
    }
    catch {
      case e: Throwable =>
        logUtil.info(s"No min value for code : $bssCode")
        0
    }
  }

  /**
   * With None, every column of every row is returned. With Some, an explicit column list is used,
   * and the optional search and limit are appended as raw SQL text.
   */
  def getAll(queryParams: Option[GetAllQueryParams] = None): Seq[Piezometer] = database.withConnection { implicit c =>
    queryParams match {
      case Some(params) => {
        val allCol = "p.codepiezometre, p.codebss, p.nom, p.codenature, p.datecreation, p.datefermeture, p.x, p.y, " +
          "p.typeprojection, p.altitude, p.expressioncote, p.modegisement, p.commentaires, p.codecommune, p.codecontact, " +
          "p.designation, p.typepointeau, p.codebassinversant, p.adresse, p.localisation, p.codepays, p.codequalitointer, p.codeetat, " +
          "p.jobexecutionid, p.loginmaj, p.datemaj, p.nbtournees, p.codecommunedeclaration"
        // the search text is inlined into the SQL literals, so single quotes are doubled
        val escapedSearch = params.search.map(_.toString.replace("'", "''"))
        // When search is absent, this if has no else and evaluates to Unit. It is only
        // interpolated when search is defined. Both sides go through normalize, so the search text
        // Mont-Dé becomes the pattern %montde%, which matches a commune named Mont Dé.
        val searchCommune =
          if(params.search.isDefined) s"${normalize("c.nom")} LIKE ${normalize("'%"+escapedSearch.get+"%'")}"
        val searchNom =
          if(params.search.isDefined) s"${normalize("p.nom")} LIKE ${normalize("'%"+escapedSearch.get+"%'")}"
        // Matches the code case-insensitively but without the accent and punctuation folding used
        // for names.
        val searchCodeBSS = if(params.search.isDefined) s"LOWER(p.codebss) LIKE LOWER('%${escapedSearch.get}%')"
        // Matches on the id's decimal text, so the search 12 matches ids 12, 112 and 1203.
        val searchId = if(params.search.isDefined) s"CAST(p.codepiezometre AS VARCHAR) LIKE '%${escapedSearch.get}%'"
        // The LEFT JOIN keeps piezometers that have no matching commune. For those rows c.nom is
        // null, so only the other three conditions can match them.
        val requestSearch = if (params.search.isDefined) s"LEFT JOIN communes c ON p.codecommune = c.codecommune WHERE $searchCommune OR $searchNom OR $searchCodeBSS OR $searchId" else ""
        // The limit applies after any search filter, and it also works alone when no search is
        // given.
        val requestLimit = if (params.limit.isDefined) s"LIMIT ${params.limit.get}" else ""
        val request = s"$requestSearch $requestLimit"
        // #$ splices raw SQL text, so nothing in allCol or request becomes a bind parameter.
        SQL"select #$allCol from piezometres p #$request".as(Piezometer.parser.*)
      }
      case None => SQL"select * from piezometres".as(Piezometer.parser.*)
    }
  }

  /**
   * Returns SQL expression text, not a value. The argument must itself be SQL, either a column
   * name or a quoted literal. LOWER runs first, then translate maps the listed accented letters to
   * plain ones and turns -, _ and ° into spaces. Finally, all spaces are removed.
   */
  def normalize(stringToNormalize: String): String = {
    s"replace(translate(LOWER($stringToNormalize), 'éèëêîïàâäûùüôö-_°', 'eeeeiiaaauuuoo   '), ' ', '')"
  }

  /**
   * Reads only the id, coordinates and projection type for each row.
   */
  def getAllWithGeoOutput(): Seq[PiezometerGeo] = database.withConnection { implicit c =>
    SQL"select codepiezometre, x, y, typeprojection from piezometres".as(PiezometerGeo.parser.*)
  }

  /**
   * Anorm expands the Seq into one placeholder per element inside the IN list.
   */
  def getAll(piezometerIds: Seq[Int]): Seq[Piezometer] = database.withConnection { implicit c =>
    SQL"select * from piezometres where codepiezometre in ($piezometerIds)".as(Piezometer.parser.*)
  }

  /**
   * Returns the row count of the insert paired with the new id. codecontact and jobexecutionid are
   * not part of the inserted columns.
   */
  override def insert(piezometer: PiezometerInput): Option[(Int, Double)] = database.withConnection { implicit c =>
    // The id is the current maximum plus one, or 1 when the table is empty. For example, a maximum
    // of 41 gives 42. It is read as a Double.
    val id = SQL("SELECT coalesce(max(codepiezometre)+1, 1) FROM piezometres").as(scalar[Double].singleOpt)
    val majDate = new DateTime().toDate
    val result = AbstractDao.insert("piezometres", List("codepiezometre", "codebss", "nom", "codenature", "datecreation",
      "datefermeture", "x", "y", "typeprojection", "altitude", "expressioncote", "modegisement", "commentaires", "codecommune",
      "designation", "typepointeau", "codebassinversant", "adresse", "localisation",
      "codepays", "codequalitointer", "codeetat", "loginmaj", "datemaj", "nbtournees", "codecommunedeclaration"))
      .on('codepiezometre -> id,
        'codebss -> piezometer.code,
        'nom -> piezometer.name,
        'codenature -> piezometer.nature,
        'datecreation -> piezometer.creation.map(_.toDate),
        'datefermeture -> piezometer.close.map(_.toDate),
        'x -> piezometer.x,
        'y -> piezometer.y,
        'typeprojection -> piezometer.projection,
        'altitude -> piezometer.altitude,
        'expressioncote -> piezometer.cote,
        'modegisement -> piezometer.fieldMode,
        'commentaires -> piezometer.comment,
        'codecommune -> piezometer.townCode,
        'designation -> piezometer.designation,
        'typepointeau -> piezometer.waterSourceType,
        'codebassinversant -> piezometer.watershedCode,
        'adresse -> piezometer.address,
        'localisation -> piezometer.localization,
        'codepays -> piezometer.countryCode,
        'codequalitointer -> piezometer.qualitointerCode,
        'codeetat -> piezometer.stateCode,
        'loginmaj -> piezometer.updateLogin,
        'datemaj -> majDate,
        'nbtournees -> piezometer.previsionalVisitNumber,
        'codecommunedeclaration -> piezometer.declarationTownCode
      ).executeUpdate()
    // An aggregate without GROUP BY always returns exactly one row, so id holds a value here.
    Some((result, id.get))
  }

  /**
   * Returns the rows changed by the main UPDATE plus the counts returned by the seven link
   * setters, all in one transaction. piezometer.id must be defined, or id.get throws. codebss is
   * not changed. Any link list that is absent is passed to its setter as an empty sequence.
   */
  override def update(piezometer: PiezometerInput): Int = database.withTransaction { implicit c =>
    val majDate = new DateTime().toDate
    SQL"""UPDATE piezometres SET
           nom = ${piezometer.name},
           codenature = ${piezometer.nature},
           datecreation = ${piezometer.creation.map(_.toDate)},
           datefermeture = ${piezometer.close.map(_.toDate)},
           x = ${piezometer.x},
           y = ${piezometer.y},
           typeprojection = ${piezometer.projection},
           altitude = ${piezometer.altitude},
           expressioncote = ${piezometer.cote},
           modegisement = ${piezometer.fieldMode},
           commentaires = ${piezometer.comment},
           codecommune = ${piezometer.townCode},
           codecontact = ${piezometer.contactCode},
           designation = ${piezometer.designation},
           typepointeau = ${piezometer.waterSourceType},
           codebassinversant = ${piezometer.watershedCode},
           adresse = ${piezometer.address},
           localisation = ${piezometer.localization},
           codepays = ${piezometer.countryCode},
           codequalitointer = ${piezometer.qualitointerCode},
           codeetat = ${piezometer.stateCode},
           loginmaj = ${piezometer.updateLogin},
           datemaj = $majDate,
           nbtournees = ${piezometer.previsionalVisitNumber},
           codecommunedeclaration = ${piezometer.declarationTownCode}
        WHERE codepiezometre = ${piezometer.id}""".executeUpdate() +
      landmarkDao.setLandmarks(piezometer.id.get, piezometer.landmarks.getOrElse(Seq())) +
      altimetrySystemDao.setAltimetrySystems(piezometer.id.get, piezometer.altimetrySystems.getOrElse(Seq())) +
      stationContributorDao.setContributorLinks(piezometer.id.get, piezometer.contributors.getOrElse(Seq()))(c) +
      waterMassLinkPiezoDao.setWatermassLinks(piezometer.id.get, piezometer.watermasses.getOrElse(Seq()))(c) +
      networkLinkPiezoDao.setNetworks(piezometer.id.get, piezometer.networks.getOrElse(Seq()))(c) +
      waterUsageLinkPiezoDao.setUsages(piezometer.id.get, piezometer.usages.getOrElse(Seq()))(c) +
      aquiferPiezoLinkDao.setAquifers(piezometer.id.get, piezometer.aquifers.getOrElse(Seq()))(c)
  }

  /**
   * Removes dependent rows first, then the per-station tables, and finally the piezometres row.
   * Returns 1 on success, or 0 after rolling back to the savepoint.
   */
  override def delete(id: Int, code: String): Int = database.withTransaction { implicit c =>
    val save = c.setSavepoint()
    try {
      // The code becomes a quoted SQL literal with single quotes doubled, so 07'A becomes '07''A'.
      val bss = "'" + code.replace("'", "''") + "'"
      val pzTable = tableIdentifier("PZ_" + code)
      val pzDataTable = tableIdentifier("PZ_" + code + "_DATA")
      val pzBruteTable = tableIdentifier("PZ_" + code + "_BRUTE")
      val prelevementTable = tableIdentifier("PIEZOMETRE_PRELEVEMENT_" + code)
      val pompageTable = tableIdentifier("PIEZOMETRE_POMPAGE_" + code)
      // Each entry pairs a table with column and value conditions. The values are already SQL
      // literal text, which is why strings carry their own quotes and the id is quoted for
      // utilisateurs_stations. typeSite 1 selects the equipment situation rows tied to this
      // station.
      AbstractDao.deleteAll(Seq(
        ("Suivi_Aep", Seq(("identifiant", bss))),
        ("Evenements", Seq(("CodePiezometre", id.toString))),
        ("PIEZOMETRES_PREVISIONS", Seq(("CodePiezo", id.toString))),
        ("Intervenants_Liste_Piezo", Seq(("CodePiezometre", id.toString))),
        ("Lien_Piezo_Entite_Hydro", Seq(("CodePiezometre", id.toString))),
        ("Lien_Piezo_Aquifere", Seq(("CodePiezometre", id.toString))),
        ("LIEN_PIEZO_MASSE_EAU", Seq(("CodePiezometre", id.toString))),
        ("Lien_Piezo_Intervenants", Seq(("CodePiezometre", id.toString))),
        ("Lien_Piezo_Lithologies", Seq(("CodePiezometre", id.toString))),
        ("Lien_Piezo_Reseaux", Seq(("CodePiezometre", id.toString))),
        ("Lien_Piezo_Type_Lithologique", Seq(("CodePiezometre", id.toString))),
        ("Modes_Mesures", Seq(("CodePiezometre", id.toString))),
        ("OUVRAGES_PIEZO", Seq(("CodePiezometre", id.toString))),
        ("TUBAGES_PIEZO", Seq(("CodePiezometre", id.toString))),
        ("LIEN_PIEZO_FONCTIONS", Seq(("CodePiezometre", id.toString))),
        ("LIEN_PIEZO_USAGES", Seq(("CodePiezometre", id.toString))),
        ("LIEN_PIEZO_DEPOUILLEMENTS", Seq(("CodePiezometre", id.toString))),
        ("LIEN_PIEZO_ACCESSIBILITES", Seq(("CodePiezometre", id.toString))),
        ("LIEN_PIEZO_AMENAGEMENTS", Seq(("CodePiezometre", id.toString))),
        ("Piezometres_Info_Geo", Seq(("CodePiezometre", id.toString))),
        ("Piezometre_Photo", Seq(("CodePiezometre", id.toString))),
        ("Reperes", Seq(("CodePiezometre", id.toString))),
        ("Systemes_Altimetriques", Seq(("CodePiezometre", id.toString))),
        ("COURBES_REFERENCES", Seq(("CodePiezometre", id.toString))),
        ("PIEZOMETRE_LOCALISATIONS", Seq(("CodePiezometre", id.toString))),
        ("PIEZOMETRE_BULLETINS", Seq(("CodePiezometre", id.toString))),

        ("MAT_BATTERIES_SITUATIONS", Seq(("typeSite", "1"), ("codeSite", id.toString))),
        ("MAT_CAPTEURS_SITUATIONS", Seq(("typeSite", "1"), ("codeSite", id.toString))),
        ("MAT_CENTRALES_SITUATIONS", Seq(("typeSite", "1"), ("codeSite", id.toString))),
        ("MAT_DIVERS_SITUATIONS", Seq(("typeSite", "1"), ("codeSite", id.toString))),

        ("ADES_LISTE_PIEZOMETRES", Seq(("codebss", bss), ("projet", "'SIES'"))),
        ("lien_stations", Seq(("idStation", bss))),
        ("PIEZOMETRES_ECHELLES", Seq(("codebss", bss))),
        ("utilisateurs_stations", Seq(("typestation", "'PIEZO'"), ("identifiant", "'" + id + "'"), ("modeselect", "'SINGLE'")))
      ))
      // IF EXISTS lets a station without some of its per-station tables still be deleted.
      SQL"""DROP TABLE IF EXISTS #$pzTable""".executeUpdate()
      SQL"""DROP TABLE IF EXISTS #$pzDataTable""".executeUpdate()
      SQL"""DROP TABLE IF EXISTS #$pzBruteTable""".executeUpdate()
      SQL"""DROP TABLE IF EXISTS #$prelevementTable""".executeUpdate()
      SQL"""DROP TABLE IF EXISTS #$pompageTable""".executeUpdate()
      // The main row goes last, after everything that refers to its id or code.
      SQL"DELETE FROM piezometres WHERE codepiezometre = $id".executeUpdate()
      c.releaseSavepoint(save)
      1
    } catch {
      // Only Exception is caught. Rolling back to save undoes every delete and drop made since the
      // savepoint, and the method then reports 0.
      case e: Exception =>
        logUtil.error(s"Error deleting piezometer $code :\n$e")
        c.rollback(save)
        0
    }
  }

  /**
   * Empties the forecast rows and the five per-station tables but keeps the tables themselves and
   * the piezometres row. Returns the total number of rows deleted.
   */
  override def deleteData(id: Int, code: String): Int = database.withTransaction { implicit c =>
    var result = 0
    val save = c.setSavepoint()
    try {
      val pzTable = tableIdentifier("PZ_" + code)
      val pzDataTable = tableIdentifier("PZ_" + code + "_DATA")
      val pzBruteTable = tableIdentifier("PZ_" + code + "_BRUTE")
      val prelevementTable = tableIdentifier("PIEZOMETRE_PRELEVEMENT_" + code)
      val pompageTable = tableIdentifier("PIEZOMETRE_POMPAGE_" + code)
      // Forecast rows are deleted unconditionally, and their count starts the total.
      result += SQL"""DELETE FROM piezometres_previsions WHERE codepiezo=$id""".executeUpdate()

      // each table is probed first; a missing table only rolls back to its own savepoint
      val savePz = c.setSavepoint()
      // single fails on an empty table as well as on a missing one. An existing but empty table
      // therefore takes the Failure branch, which skips a delete that would have removed nothing.
      Try{SQL"""SELECT 1 FROM #$pzTable LIMIT 1""".as(scalar[Double].single)} match {
        case Success(_) =>
          c.releaseSavepoint(savePz)
          result += SQL"""DELETE FROM #$pzTable""".executeUpdate()
        case Failure(e) => c.rollback(savePz)
      }

      val savePzData = c.setSavepoint()
      // Probes the data table with the same pattern, adding its deleted rows only when the probe
      // succeeds.
      Try{SQL"""SELECT 1 FROM #$pzDataTable LIMIT 1""".as(scalar[Double].single)} match {
        case Success(_) =>
          c.releaseSavepoint(savePzData)
          result += SQL"""DELETE FROM #$pzDataTable""".executeUpdate()
        case Failure(e) => c.rollback(savePzData)
      }

      val savePzBrute = c.setSavepoint()
      // Probes the table built from the _BRUTE suffix with the same pattern.
      Try{SQL"""SELECT 1 FROM #$pzBruteTable LIMIT 1""".as(scalar[Double].single)} match {
        case Success(_) =>
          c.releaseSavepoint(savePzBrute)
          result += SQL"""DELETE FROM #$pzBruteTable""".executeUpdate()
        case Failure(e) => c.rollback(savePzBrute)
      }

      val savePzPrel = c.setSavepoint()
      // Probes the table built from the PIEZOMETRE_PRELEVEMENT_ prefix with the same pattern.
      Try{SQL"""SELECT 1 FROM #$prelevementTable LIMIT 1""".as(scalar[Double].single)} match {
        case Success(_) =>
          c.releaseSavepoint(savePzPrel)
          result += SQL"""DELETE FROM #$prelevementTable""".executeUpdate()
        case Failure(e) => c.rollback(savePzPrel)
      }

      val savePzPomp = c.setSavepoint()
      // Probes the table built from the PIEZOMETRE_POMPAGE_ prefix with the same pattern.
      Try{SQL"""SELECT 1 FROM #$pompageTable LIMIT 1""".as(scalar[Double].single)} match {
        case Success(_) =>
          c.releaseSavepoint(savePzPomp)
          result += SQL"""DELETE FROM #$pompageTable""".executeUpdate()
        case Failure(e) => c.rollback(savePzPomp)
      }

      // The outer savepoint is released only after every table has been handled, so the sum covers
      // all successful deletes.
      c.releaseSavepoint(save)
      result
    } catch {
      // An exception that escapes the per-table probes undoes all deletes back to save. Earlier
      // partial counts are then discarded in favour of 0.
      case e: Exception =>
        logUtil.error(s"Error deleting data on piezometer $code :\n$e")
        c.rollback(save)
        0
    }
  }

  /**
   * Compares codebassinversant with the given Double as a bind parameter.
   */
  def getByWaterShed(waterShedCode: Double): Seq[Piezometer] = database.withConnection { implicit c =>
    SQL"select * from piezometres where codebassinversant = $waterShedCode".as(Piezometer.parser.*)
  }

  /**
   * A None contactCode writes NULL. The update date is then set by AnormStationUtilDao on the same
   * transaction through the implicit connection, and only the UPDATE's row count is returned.
   */
  override def updateContact(user: String, id: Int, contactCode: Option[Int]) : Int =
    database.withTransaction { implicit c =>
      val result = SQL"""UPDATE piezometres
                    set codecontact = $contactCode
                    where codepiezometre = $id
            """.executeUpdate()
      AnormStationUtilDao.setPiezometerUpdateDate(id, user)
      result
    }
  /**
   * Writes both coordinates and the projection together and stamps the update date in the same
   * transaction. Returns only the UPDATE's row count.
   */
  override def updateLocalisation(user:String, id: Int, x: Double, y: Double, projection: Int) : Int =
    database.withTransaction { implicit c =>
      val result = SQL"""UPDATE piezometres set
             x = $x,
             y = $y,
             typeprojection = $projection
             where codepiezometre = $id
            """.executeUpdate()
      AnormStationUtilDao.setPiezometerUpdateDate(id, user)
      result
    }

  /**
   * Delegates to AnormStationUtilDao inside a transaction and returns whatever count it gives.
   */
  def setExecutionId(id: Int, jobExecutionId: Int): Int = database.withTransaction { implicit c =>
    AnormStationUtilDao.setPiezometerExecutionDate(id, jobExecutionId)
  }

}
