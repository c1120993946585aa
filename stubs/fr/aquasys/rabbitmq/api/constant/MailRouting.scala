// Stand-in for the maker's RabbitMQ library (fr.aquasys.rabbitmq.api): topic key of the mail service.
package fr.aquasys.rabbitmq.api.constant

object MailRouting {
  val MAIL_SEND = "MAIL_SEND"
}
