import com.google.inject.{Guice, Injector}
import play.api.db.Database

import scala.reflect.ClassTag

/** The service's injector as Main builds it, and plain SQL for setting up rows. */
object TestSupport {
  lazy val injector: Injector = Guice.createInjector(new StationModule)

  def get[T](implicit tag: ClassTag[T]): T = injector.getInstance(tag.runtimeClass.asInstanceOf[Class[T]])

  def sql(statements: String*): Unit = get[Database].withConnection { c =>
    statements.foreach(statement => c.createStatement().execute(statement))
  }
}
