import akka.actor.ActorSystem
import akka.stream.ActorMaterializer
import com.google.inject.AbstractModule
import play.api.db.{Database, Databases}
import play.api.libs.ws.WSClient
import play.api.libs.ws.ahc.AhcWSClient

/**
 * Bindings of the service, shared by Main and the tests: the PostgreSQL database and the HTTP
 * client, from the settings.
 */
class StationModule extends AbstractModule {
  override def configure(): Unit = {
    bind(classOf[Database]).toInstance(Databases("org.postgresql.Driver",
      sys.env.getOrElse("DB_URL", "jdbc:postgresql://localhost:5432/station"),
      config = Map("username" -> sys.env.getOrElse("DB_USER", "station"),
        "password" -> sys.env.getOrElse("DB_PASSWORD", "station"))))
    implicit val system: ActorSystem = ActorSystem("station")
    bind(classOf[WSClient]).toInstance(AhcWSClient()(ActorMaterializer()))
    bind(classOf[fr.aquasys.daeau.piezometry.itf.PiezometerDaeau]).to(classOf[dao.piezometer.AnormPiezometerDao])
  }
}
