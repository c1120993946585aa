/*
 * Builds the Guice injector from StationModule, resolves the four controllers and starts their RPC
 * or topic listening, then keeps the process running. start returns the injector, from which
 * further instances of the same bindings can be fetched.
 */
import java.util.concurrent.CountDownLatch

import com.google.inject.{Guice, Injector}
import controllers.{MainCampaignController, StationController, StationMeteoFranceController, StationSynopController}
import fr.aquasys.rabbitmq.api.LogUtil

/**
 * Starts the service: both RPC queues and both topic listeners on RabbitMQ, then serves until stopped.
 */
object Main {
  def start(): Injector = {
    val injector = Guice.createInjector(new StationModule)
    injector.getInstance(classOf[StationController]).startRPC()
    injector.getInstance(classOf[MainCampaignController]).startRPC()
    injector.getInstance(classOf[StationMeteoFranceController]).startTopic()
    injector.getInstance(classOf[StationSynopController]).startTopic()
    LogUtil.info("Station service started")
    injector
  }

  def main(args: Array[String]): Unit = {
    start()
    // The latch has count 1 and no reference to it leaves this line, so await blocks the main
    // thread until it is interrupted and the process does not end after start.
    new CountDownLatch(1).await()
  }
}
