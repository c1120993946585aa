package util

import java.sql.Connection

import anorm._

/**
 * SQL text shared by the DAOs: named parameters carry the column names.
 */
object AbstractDao {

  def getStringInsert(table: String, seqFields: List[String]): String =
    s"INSERT INTO $table (${seqFields.mkString(", ")}) VALUES (${seqFields.map(field => s"{$field}").mkString(", ")})"

  def insert(table: String, seqFields: List[String]): SimpleSql[Row] = SQL(getStringInsert(table, seqFields))

  def findBy(table: String, field: String): String = s"SELECT * FROM $table WHERE $field = {$field}"

  /**
   * Deletes, table by table, the rows matching every (column, SQL literal) condition of that table.
   */
  def deleteAll(tables: Seq[(String, Seq[(String, String)])])(implicit c: Connection): Int =
    tables.map { case (table, conditions) =>
      SQL(s"DELETE FROM $table WHERE ${conditions.map { case (field, value) => s"$field = $value" }.mkString(" AND ")}").executeUpdate()
    }.sum
}
