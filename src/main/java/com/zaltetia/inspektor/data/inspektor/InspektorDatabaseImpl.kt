/*
 * Implements the database as a transacter and a transaction query holder over one shared driver,
 * plus a schema that builds or upgrades the HttpTransaction table. A fresh database gets the full
 * table and its indexes from create, while an older one is brought forward by migrate. Migrate
 * interleaves the caller's callbacks with the versioned steps in migrateInternal. The extension
 * members at the end let callers reach the schema and build an instance through the
 * InspektorDatabase class without naming this internal type.
 */
package com.zaltetia.inspektor.data.inspektor

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.zaltetia.inspektor.data.HttpTransaction
import com.zaltetia.inspektor.data.HttpTransactionQueries
import com.zaltetia.inspektor.data.InspektorDatabase
import kotlin.reflect.KClass

/**
 * The queries object and the transacter get the same driver, so query calls and transactions run
 * against one connection source.
 */
internal class InspektorDatabaseImpl(
  driver: SqlDriver,
  httpTransactionAdapter: HttpTransaction.Adapter,
) : TransacterImpl(driver),
  InspektorDatabase {
  override val httpTransactionQueries: HttpTransactionQueries = HttpTransactionQueries(driver,
      httpTransactionAdapter)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long
      get() = 2

    // Creates the current layout in one pass, including the original* columns that migration adds
    // to older tables. IF NOT EXISTS makes running it again on an existing database harmless.
    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS HttpTransaction (
          |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    method TEXT,
          |    requestDate INTEGER,
          |    responseDate INTEGER,
          |    tookMs INTEGER,
          |    protocol TEXT,
          |    url TEXT,
          |    host TEXT,
          |    path TEXT,
          |    scheme TEXT,
          |    responseTlsVersion TEXT DEFAULT NULL,
          |    responseCipherSuite TEXT DEFAULT NULL,
          |    requestPayloadSize INTEGER,
          |    requestContentType TEXT,
          |    requestHeaders TEXT,
          |    requestHeadersSize INTEGER,
          |    requestBody TEXT,
          |    isRequestBodyEncoded INTEGER DEFAULT 0,
          |    responseCode INTEGER,
          |    responseMessage TEXT,
          |    error TEXT,
          |    responsePayloadSize INTEGER,
          |    responseContentType TEXT,
          |    responseHeaders TEXT,
          |    responseHeadersSize INTEGER,
          |    responseBody TEXT,
          |    isResponseBodyEncoded INTEGER DEFAULT 0,
          |    originalRequestHeaders TEXT,
          |    originalRequestBody TEXT,
          |    originalResponseCode INTEGER,
          |    originalResponseHeaders TEXT,
          |    originalResponseBody TEXT
          |)
          """.trimMargin(), 0)
      driver.execute(null, "CREATE INDEX IF NOT EXISTS HttpTransaction_method ON HttpTransaction(method)",
          0)
      driver.execute(null, "CREATE INDEX IF NOT EXISTS HttpTransaction_requestDate ON HttpTransaction(requestDate)",
          0)
      driver.execute(null,
          "CREATE INDEX IF NOT EXISTS HttpTransaction_responseDate ON HttpTransaction(responseDate)",
          0)
      driver.execute(null, "CREATE INDEX IF NOT EXISTS HttpTransaction_host ON HttpTransaction(host)",
          0)
      driver.execute(null, "PRAGMA user_version = 3", 0)
      return QueryResult.Unit
    }

    // Example: old 1, new 2, with one callback at afterVersion 1. migrateInternal(1, 2) adds the
    // columns, then the callback runs, lastVersion becomes 2, and the final step is skipped.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> {
      var lastVersion = oldVersion
      // Only callbacks with afterVersion in [oldVersion, newVersion) run. Sorting makes each one
      // see the schema exactly as of its version.
      callbacks.filter { oldVersion <= it.afterVersion && it.afterVersion < newVersion }.sortedBy {
          it.afterVersion }.forEach { callback ->
        migrateInternal(driver, lastVersion, callback.afterVersion + 1)
        callback.block(driver)
        lastVersion = callback.afterVersion + 1
      }

      // Covers the rest of the range after the last callback, or the whole range when no callback
      // applies.
      if (lastVersion < newVersion) {
        migrateInternal(driver, lastVersion, newVersion)
      }

      return QueryResult.Unit
    }

    // Runs each step whose boundary lies inside the given range. The only step here is 1 to 2, so
    // a range such as 2 to 3 changes nothing.
    private fun migrateInternal(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
    ): QueryResult.Value<Unit> {
      // Requiring the range to cross the 1-to-2 boundary keeps split calls such as (1, 2) and then
      // (2, 2) from adding the columns twice, which SQLite rejects as duplicate columns.
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null,
            "ALTER TABLE HttpTransaction ADD COLUMN originalRequestHeaders TEXT", 0)
        driver.execute(null, "ALTER TABLE HttpTransaction ADD COLUMN originalRequestBody TEXT", 0)
        driver.execute(null, "ALTER TABLE HttpTransaction ADD COLUMN originalResponseCode INTEGER", 0)
        driver.execute(null,
            "ALTER TABLE HttpTransaction ADD COLUMN originalResponseHeaders TEXT", 0)
        driver.execute(null, "ALTER TABLE HttpTransaction ADD COLUMN originalResponseBody TEXT", 0)
      }

      return QueryResult.Unit
    }
  }
}

internal val KClass<InspektorDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = InspektorDatabaseImpl.Schema

/**
 * Returns the implementation under the interface type. The adapter supplies the column conversions
 * that HttpTransaction queries use.
 */
internal fun KClass<InspektorDatabase>.newInstance(driver: SqlDriver,
    httpTransactionAdapter: HttpTransaction.Adapter): InspektorDatabase =
    InspektorDatabaseImpl(driver, httpTransactionAdapter)
