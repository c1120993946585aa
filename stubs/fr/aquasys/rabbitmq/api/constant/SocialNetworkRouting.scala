// Stand-in for the maker's RabbitMQ library (fr.aquasys.rabbitmq.api): topic key of the publishing (social network) service.
package fr.aquasys.rabbitmq.api.constant

object SocialNetworkRouting {
  val FACEBOOK_PUBLISH = "FACEBOOK_PUBLISH"
}
