package dao

import anorm._
import javax.inject.Inject
import model.StationLink
import play.api.db.Database

class AnormStationLinkDao @Inject()(implicit database: Database) extends StationLinkDao {
  /**
    * Fetch the links by station
    * @param code station code
    * @param stationType station type
    */
  override def get(code: String, stationType: Long): Seq[StationLink] = database.withConnection { implicit c =>
    // Anorm's interpolation binds these values as query parameters rather than splicing them into
    // the text.
    SQL"select * from lien_stations where idstation = ${code} AND typestation = ${stationType}".as(StationLink.parser.*)
  }

  /**
    * Add the link for the station, in both directions
    * @param link link station
    */
  override def add(link: StationLink) = database.withConnection { implicit c =>
    import util.AbstractDao._
    // This is a def, so each use builds a fresh statement for its own parameters.
    def execute = insert("lien_stations", List("idstation", "typestation", "idstationliee", "typestationliee"))

    execute.on('idstation -> link.code, 'typestation -> link.stationType,
      'idstationliee -> link.stationLinkedCode, 'typestationliee -> link.stationLinkedType)
      .executeUpdate()

    // Stores the mirrored row, so get finds the link from either station, since get only matches
    // the idstation side.
    execute.on('idstation -> link.stationLinkedCode, 'typestation -> link.stationLinkedType,
        'idstationliee -> link.code, 'typestationliee -> link.stationType)
      .executeUpdate()
  }

  /**
    * Delete the link for the station, in both directions
    * @param link link station
    */
  override def delete(link: StationLink) = database.withConnection { implicit c =>
    SQL"""delete from lien_stations where idstation = ${link.code} AND typestation = ${link.stationType}
           AND idstationliee = ${link.stationLinkedCode} AND typestationliee = ${link.stationLinkedType}"""
      .executeUpdate()

    // Removes the mirrored row. Either delete may match nothing without raising an error.
    SQL"""delete from lien_stations where idstationliee = ${link.code} AND typestationliee = ${link.stationType}
           AND idstation = ${link.stationLinkedCode} AND typestation = ${link.stationLinkedType}"""
      .executeUpdate()
  }
}
