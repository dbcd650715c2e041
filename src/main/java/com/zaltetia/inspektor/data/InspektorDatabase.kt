/*
 * Entry point to the generated database. Schema and invoke forward to generated extensions on the
 * interface's class, so InspektorDatabase(driver, adapter) builds the implementation that exposes
 * httpTransactionQueries.
 */
package com.zaltetia.inspektor.data

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.zaltetia.inspektor.data.inspektor.newInstance
import com.zaltetia.inspektor.data.inspektor.schema

interface InspektorDatabase : Transacter {
  val httpTransactionQueries: HttpTransactionQueries

  companion object {
    val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = InspektorDatabase::class.schema

    operator fun invoke(driver: SqlDriver, HttpTransactionAdapter: HttpTransaction.Adapter):
        InspektorDatabase = InspektorDatabase::class.newInstance(driver, HttpTransactionAdapter)
  }
}
