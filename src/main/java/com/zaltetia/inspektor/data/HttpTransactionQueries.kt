/*
 * Reads and writes rows of the HttpTransaction table through a SQLDelight SqlDriver, converting
 * the two date columns and four header columns with the adapters passed to the constructor. Each
 * read has a generic form that takes a mapper with one parameter per selected column, and a
 * convenience form that passes ::HttpTransaction or a GetAllLatestWithLimit constructor call. Read
 * queries register listeners under the key "HttpTransaction", and every write method calls
 * notifyQueries with that same key after its statement runs, so live queries re-run after inserts,
 * updates and deletes. The SQL column order, the cursor indices and the bind indices must stay in
 * step, or values land in the wrong field.
 */
package com.zaltetia.inspektor.data

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import kotlin.collections.Map.Entry
import kotlin.time.Instant

/**
 * Extends TransacterImpl, which supplies notifyQueries to the write methods and lets callers group
 * several statements in one transaction. The driver is the one every query and statement here runs
 * on. HttpTransactionAdapter supplies the encode/decode pairs for requestDate, responseDate,
 * requestHeaders, responseHeaders, originalRequestHeaders and originalResponseHeaders; all other
 * columns pass through unchanged.
 */
class HttpTransactionQueries(
    driver: SqlDriver,
    private val HttpTransactionAdapter: HttpTransaction.Adapter,
) : TransacterImpl(driver) {
    /**
     * Builds a GetByIdQuery bound to id. The mapper reads 32 columns by position, 0 to 31, in the
     * order of the SELECT list in GetByIdQuery: for example, index 2 is requestDate decoded from a
     * Long, and index 14 is requestHeaders decoded from a String. Only column 0 is forced non-null
     * with !!, so every row must have an id. Any other column may arrive as null, and the adapters
     * are called only on non-null values. An id with no row yields a query with no results.
     */
    public fun <T : Any> getById(id: Long, mapper: (
        id: Long,
        method: String?,
        requestDate: Instant?,
        responseDate: Instant?,
        tookMs: Long?,
        protocol: String?,
        url: String?,
        host: String?,
        path: String?,
        scheme: String?,
        responseTlsVersion: String?,
        responseCipherSuite: String?,
        requestPayloadSize: Long?,
        requestContentType: String?,
        requestHeaders: Set<Entry<String, List<String>>>?,
        requestHeadersSize: Long?,
        requestBody: String?,
        isRequestBodyEncoded: Boolean?,
        responseCode: Long?,
        responseMessage: String?,
        error: String?,
        responsePayloadSize: Long?,
        responseContentType: String?,
        responseHeaders: Set<Entry<String, List<String>>>?,
        responseHeadersSize: Long?,
        responseBody: String?,
        isResponseBodyEncoded: Boolean?,
        originalRequestHeaders: Set<Entry<String, List<String>>>?,
        originalRequestBody: String?,
        originalResponseCode: Long?,
        originalResponseHeaders: Set<Entry<String, List<String>>>?,
        originalResponseBody: String?,
    ) -> T): Query<T> = GetByIdQuery(id) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1),
            cursor.getLong(2)?.let { HttpTransactionAdapter.requestDateAdapter.decode(it) },
            cursor.getLong(3)?.let { HttpTransactionAdapter.responseDateAdapter.decode(it) },
            cursor.getLong(4),
            cursor.getString(5),
            cursor.getString(6),
            cursor.getString(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getLong(12),
            cursor.getString(13),
            cursor.getString(14)?.let { HttpTransactionAdapter.requestHeadersAdapter.decode(it) },
            cursor.getLong(15),
            cursor.getString(16),
            cursor.getBoolean(17),
            cursor.getLong(18),
            cursor.getString(19),
            cursor.getString(20),
            cursor.getLong(21),
            cursor.getString(22),
            cursor.getString(23)?.let { HttpTransactionAdapter.responseHeadersAdapter.decode(it) },
            cursor.getLong(24),
            cursor.getString(25),
            cursor.getBoolean(26),
            cursor.getString(27)?.let {
                // Index 27 is originalRequestHeaders. In the SELECT list it comes after
                // isResponseBodyEncoded, not next to requestHeaders as it does in the insert
                // column list.
                HttpTransactionAdapter.originalRequestHeadersAdapter.decode(it)
                },
            cursor.getString(28),
            cursor.getLong(29),
            cursor.getString(30)?.let {
                // Index 30 is originalResponseHeaders. Index 29, just before it, is
                // originalResponseCode, which is read as a plain Long with no adapter.
                HttpTransactionAdapter.originalResponseHeadersAdapter.decode(it)
                },
            cursor.getString(31),
        )
    }

    /**
     * ::HttpTransaction can serve as the mapper because its constructor parameters line up with
     * the 32 mapper parameters in order and type.
     */
    public fun getById(id: Long): Query<HttpTransaction> = getById(id, ::HttpTransaction)

    /**
     * Picks the row with the highest id through ORDER BY id DESC LIMIT 1, so at most one row comes
     * back, and none on an empty table. With no parameters to hold, it uses the plain Query
     * constructor with queryKeys "HttpTransaction" instead of a private subclass. It still re-runs
     * whenever a write here emits that key.
     */
    public fun <T : Any> getLast(mapper: (
        id: Long,
        method: String?,
        requestDate: Instant?,
        responseDate: Instant?,
        tookMs: Long?,
        protocol: String?,
        url: String?,
        host: String?,
        path: String?,
        scheme: String?,
        responseTlsVersion: String?,
        responseCipherSuite: String?,
        requestPayloadSize: Long?,
        requestContentType: String?,
        requestHeaders: Set<Entry<String, List<String>>>?,
        requestHeadersSize: Long?,
        requestBody: String?,
        isRequestBodyEncoded: Boolean?,
        responseCode: Long?,
        responseMessage: String?,
        error: String?,
        responsePayloadSize: Long?,
        responseContentType: String?,
        responseHeaders: Set<Entry<String, List<String>>>?,
        responseHeadersSize: Long?,
        responseBody: String?,
        isResponseBodyEncoded: Boolean?,
        originalRequestHeaders: Set<Entry<String, List<String>>>?,
        originalRequestBody: String?,
        originalResponseCode: Long?,
        originalResponseHeaders: Set<Entry<String, List<String>>>?,
        originalResponseBody: String?,
    ) -> T): Query<T> = Query(
            identifier = -930579155,
            queryKeys = arrayOf("HttpTransaction"),
            driver = driver,
            fileName = "HttpTransaction.sq",
            label = "getLast",
            query = """
            |SELECT HttpTransaction.id, HttpTransaction.method, HttpTransaction.requestDate, HttpTransaction.responseDate, HttpTransaction.tookMs, HttpTransaction.protocol, HttpTransaction.url, HttpTransaction.host, HttpTransaction.path, HttpTransaction.scheme, HttpTransaction.responseTlsVersion, HttpTransaction.responseCipherSuite, HttpTransaction.requestPayloadSize, HttpTransaction.requestContentType, HttpTransaction.requestHeaders, HttpTransaction.requestHeadersSize, HttpTransaction.requestBody, HttpTransaction.isRequestBodyEncoded, HttpTransaction.responseCode, HttpTransaction.responseMessage, HttpTransaction.error, HttpTransaction.responsePayloadSize, HttpTransaction.responseContentType, HttpTransaction.responseHeaders, HttpTransaction.responseHeadersSize, HttpTransaction.responseBody, HttpTransaction.isResponseBodyEncoded, HttpTransaction.originalRequestHeaders, HttpTransaction.originalRequestBody, HttpTransaction.originalResponseCode, HttpTransaction.originalResponseHeaders, HttpTransaction.originalResponseBody FROM HttpTransaction ORDER BY id DESC LIMIT 1
            """.trimMargin(),
            mapper = { cursor ->
              mapper(
                cursor.getLong(0)!!,
                cursor.getString(1),
                cursor.getLong(2)?.let { HttpTransactionAdapter.requestDateAdapter.decode(it) },
                cursor.getLong(3)?.let { HttpTransactionAdapter.responseDateAdapter.decode(it) },
                cursor.getLong(4),
                cursor.getString(5),
                cursor.getString(6),
                cursor.getString(7),
                cursor.getString(8),
                cursor.getString(9),
                cursor.getString(10),
                cursor.getString(11),
                cursor.getLong(12),
                cursor.getString(13),
                cursor.getString(14)?.let { HttpTransactionAdapter.requestHeadersAdapter.decode(it)
                    },
                cursor.getLong(15),
                cursor.getString(16),
                cursor.getBoolean(17),
                cursor.getLong(18),
                cursor.getString(19),
                cursor.getString(20),
                cursor.getLong(21),
                cursor.getString(22),
                cursor.getString(23)?.let {
                    // Index 23 is responseHeaders. Like every header column, it is stored as text
                    // and decoded by its own adapter only when the column is non-null.
                    HttpTransactionAdapter.responseHeadersAdapter.decode(it)
                    },
                cursor.getLong(24),
                cursor.getString(25),
                cursor.getBoolean(26),
                cursor.getString(27)?.let {
                    // The decode here must read the same text form that
                    // originalRequestHeadersAdapter.encode writes in insert and insertOrReplace.
                    HttpTransactionAdapter.originalRequestHeadersAdapter.decode(it)
                    },
                cursor.getString(28),
                cursor.getLong(29),
                cursor.getString(30)?.let {
                    // Index 30 uses the adapter for original response headers, a different adapter
                    // from the one for index 23, even though both map to the same Kotlin type.
                    HttpTransactionAdapter.originalResponseHeadersAdapter.decode(it)
                    },
                cursor.getString(31),
              )
            }
          )

    /**
     * Convenience form returning whole HttpTransaction rows. Because the table may be empty,
     * executeAsOneOrNull on the returned Query covers the no-row case.
     */
    public fun getLast(): Query<HttpTransaction> = getLast(::HttpTransaction)

    /**
     * Selects every column of every row with no ORDER BY, so SQL guarantees no row order. Callers
     * who need newest first use getAllLatest. Bodies and headers are loaded for every row, so the
     * cost grows with the table.
     */
    public fun <T : Any> getAll(mapper: (
        id: Long,
        method: String?,
        requestDate: Instant?,
        responseDate: Instant?,
        tookMs: Long?,
        protocol: String?,
        url: String?,
        host: String?,
        path: String?,
        scheme: String?,
        responseTlsVersion: String?,
        responseCipherSuite: String?,
        requestPayloadSize: Long?,
        requestContentType: String?,
        requestHeaders: Set<Entry<String, List<String>>>?,
        requestHeadersSize: Long?,
        requestBody: String?,
        isRequestBodyEncoded: Boolean?,
        responseCode: Long?,
        responseMessage: String?,
        error: String?,
        responsePayloadSize: Long?,
        responseContentType: String?,
        responseHeaders: Set<Entry<String, List<String>>>?,
        responseHeadersSize: Long?,
        responseBody: String?,
        isResponseBodyEncoded: Boolean?,
        originalRequestHeaders: Set<Entry<String, List<String>>>?,
        originalRequestBody: String?,
        originalResponseCode: Long?,
        originalResponseHeaders: Set<Entry<String, List<String>>>?,
        originalResponseBody: String?,
    ) -> T): Query<T> = Query(
            identifier = 1216897066,
            queryKeys = arrayOf("HttpTransaction"),
            driver = driver,
            fileName = "HttpTransaction.sq",
            label = "getAll",
            query = """
            |SELECT HttpTransaction.id, HttpTransaction.method, HttpTransaction.requestDate, HttpTransaction.responseDate, HttpTransaction.tookMs, HttpTransaction.protocol, HttpTransaction.url, HttpTransaction.host, HttpTransaction.path, HttpTransaction.scheme, HttpTransaction.responseTlsVersion, HttpTransaction.responseCipherSuite, HttpTransaction.requestPayloadSize, HttpTransaction.requestContentType, HttpTransaction.requestHeaders, HttpTransaction.requestHeadersSize, HttpTransaction.requestBody, HttpTransaction.isRequestBodyEncoded, HttpTransaction.responseCode, HttpTransaction.responseMessage, HttpTransaction.error, HttpTransaction.responsePayloadSize, HttpTransaction.responseContentType, HttpTransaction.responseHeaders, HttpTransaction.responseHeadersSize, HttpTransaction.responseBody, HttpTransaction.isResponseBodyEncoded, HttpTransaction.originalRequestHeaders, HttpTransaction.originalRequestBody, HttpTransaction.originalResponseCode, HttpTransaction.originalResponseHeaders, HttpTransaction.originalResponseBody FROM HttpTransaction
            """.trimMargin(),
            mapper = { cursor ->
              mapper(
                cursor.getLong(0)!!,
                cursor.getString(1),
                cursor.getLong(2)?.let { HttpTransactionAdapter.requestDateAdapter.decode(it) },
                cursor.getLong(3)?.let { HttpTransactionAdapter.responseDateAdapter.decode(it) },
                cursor.getLong(4),
                cursor.getString(5),
                cursor.getString(6),
                cursor.getString(7),
                cursor.getString(8),
                cursor.getString(9),
                cursor.getString(10),
                cursor.getString(11),
                cursor.getLong(12),
                cursor.getString(13),
                cursor.getString(14)?.let { HttpTransactionAdapter.requestHeadersAdapter.decode(it)
                    },
                cursor.getLong(15),
                cursor.getString(16),
                cursor.getBoolean(17),
                cursor.getLong(18),
                cursor.getString(19),
                cursor.getString(20),
                cursor.getLong(21),
                cursor.getString(22),
                cursor.getString(23)?.let {
                    // Same response-header decode as in getById, with the same index, because the
                    // SELECT list here is identical.
                    HttpTransactionAdapter.responseHeadersAdapter.decode(it)
                    },
                cursor.getLong(24),
                cursor.getString(25),
                cursor.getBoolean(26),
                cursor.getString(27)?.let {
                    // Index 27 again reads originalRequestHeaders, matching the shared 32-column
                    // order.
                    HttpTransactionAdapter.originalRequestHeadersAdapter.decode(it)
                    },
                cursor.getString(28),
                cursor.getLong(29),
                cursor.getString(30)?.let {
                    // Index 30 again reads originalResponseHeaders; index 31 after it is
                    // originalResponseBody, the last column.
                    HttpTransactionAdapter.originalResponseHeadersAdapter.decode(it)
                    },
                cursor.getString(31),
              )
            }
          )

    /**
     * Convenience form mapping each row straight into HttpTransaction.
     */
    public fun getAll(): Query<HttpTransaction> = getAll(::HttpTransaction)

    /**
     * Orders rows by requestDate descending, compared as the Long values that requestDateAdapter
     * stored. The result is therefore newest first only as far as that encoding keeps time order.
     * SQLite treats NULL as smaller than any value, so rows with no requestDate come last. Rows
     * with equal requestDate have no defined order among themselves.
     */
    public fun <T : Any> getAllLatest(mapper: (
        id: Long,
        method: String?,
        requestDate: Instant?,
        responseDate: Instant?,
        tookMs: Long?,
        protocol: String?,
        url: String?,
        host: String?,
        path: String?,
        scheme: String?,
        responseTlsVersion: String?,
        responseCipherSuite: String?,
        requestPayloadSize: Long?,
        requestContentType: String?,
        requestHeaders: Set<Entry<String, List<String>>>?,
        requestHeadersSize: Long?,
        requestBody: String?,
        isRequestBodyEncoded: Boolean?,
        responseCode: Long?,
        responseMessage: String?,
        error: String?,
        responsePayloadSize: Long?,
        responseContentType: String?,
        responseHeaders: Set<Entry<String, List<String>>>?,
        responseHeadersSize: Long?,
        responseBody: String?,
        isResponseBodyEncoded: Boolean?,
        originalRequestHeaders: Set<Entry<String, List<String>>>?,
        originalRequestBody: String?,
        originalResponseCode: Long?,
        originalResponseHeaders: Set<Entry<String, List<String>>>?,
        originalResponseBody: String?,
    ) -> T): Query<T> = Query(
            identifier = 1304663121,
            queryKeys = arrayOf("HttpTransaction"),
            driver = driver,
            fileName = "HttpTransaction.sq",
            label = "getAllLatest",
            query = """
            |SELECT HttpTransaction.id, HttpTransaction.method, HttpTransaction.requestDate, HttpTransaction.responseDate, HttpTransaction.tookMs, HttpTransaction.protocol, HttpTransaction.url, HttpTransaction.host, HttpTransaction.path, HttpTransaction.scheme, HttpTransaction.responseTlsVersion, HttpTransaction.responseCipherSuite, HttpTransaction.requestPayloadSize, HttpTransaction.requestContentType, HttpTransaction.requestHeaders, HttpTransaction.requestHeadersSize, HttpTransaction.requestBody, HttpTransaction.isRequestBodyEncoded, HttpTransaction.responseCode, HttpTransaction.responseMessage, HttpTransaction.error, HttpTransaction.responsePayloadSize, HttpTransaction.responseContentType, HttpTransaction.responseHeaders, HttpTransaction.responseHeadersSize, HttpTransaction.responseBody, HttpTransaction.isResponseBodyEncoded, HttpTransaction.originalRequestHeaders, HttpTransaction.originalRequestBody, HttpTransaction.originalResponseCode, HttpTransaction.originalResponseHeaders, HttpTransaction.originalResponseBody FROM HttpTransaction ORDER BY requestDate DESC
            """.trimMargin(),
            mapper = { cursor ->
              mapper(
                cursor.getLong(0)!!,
                cursor.getString(1),
                cursor.getLong(2)?.let { HttpTransactionAdapter.requestDateAdapter.decode(it) },
                cursor.getLong(3)?.let { HttpTransactionAdapter.responseDateAdapter.decode(it) },
                cursor.getLong(4),
                cursor.getString(5),
                cursor.getString(6),
                cursor.getString(7),
                cursor.getString(8),
                cursor.getString(9),
                cursor.getString(10),
                cursor.getString(11),
                cursor.getLong(12),
                cursor.getString(13),
                cursor.getString(14)?.let { HttpTransactionAdapter.requestHeadersAdapter.decode(it)
                    },
                cursor.getLong(15),
                cursor.getString(16),
                cursor.getBoolean(17),
                cursor.getLong(18),
                cursor.getString(19),
                cursor.getString(20),
                cursor.getLong(21),
                cursor.getString(22),
                cursor.getString(23)?.let {
                    // Response headers are decoded per row, so a long result list runs the adapter
                    // once for each non-null header value.
                    HttpTransactionAdapter.responseHeadersAdapter.decode(it)
                    },
                cursor.getLong(24),
                cursor.getString(25),
                cursor.getBoolean(26),
                cursor.getString(27)?.let {
                    // Same original-request-header decode as in the other full-row reads.
                    HttpTransactionAdapter.originalRequestHeadersAdapter.decode(it)
                    },
                cursor.getString(28),
                cursor.getLong(29),
                cursor.getString(30)?.let {
                    // Same original-response-header decode, kept at index 30 so the shared mapper
                    // order holds.
                    HttpTransactionAdapter.originalResponseHeadersAdapter.decode(it)
                    },
                cursor.getString(31),
              )
            }
          )

    /**
     * Convenience form that yields HttpTransaction rows newest first.
     */
    public fun getAllLatest(): Query<HttpTransaction> = getAllLatest(::HttpTransaction)

    /**
     * COUNT(*) always yields exactly one row, 0 for an empty table, which is why the mapper can
     * apply !! to column 0. Like the other reads, it listens on "HttpTransaction", so a collector
     * sees the new count after each insert, delete or deleteAll.
     */
    public fun getAllCount(): Query<Long> = Query(
            identifier = -381449467,
            queryKeys = arrayOf("HttpTransaction"),
            driver = driver,
            fileName = "HttpTransaction.sq",
            label = "getAllCount",
            query = "SELECT COUNT(*) FROM HttpTransaction",
            mapper = { cursor ->
              cursor.getLong(0)!!
            }
          )

    /**
     * Builds a GetAllLatestForDateRangeQuery holding both bounds, which are encoded with
     * requestDateAdapter each time the query runs. Example: bounds of 10:00 and 11:00 return rows
     * whose requestDate is 10:00, 10:30 or 11:00, newest first. A row at 11:01 is left out. The
     * 32-column mapping is the same as in getById.
     */
    public fun <T : Any> getAllLatestForDateRange(
        startDate: Instant?,
        endDate: Instant?,
        mapper: (
            id: Long,
            method: String?,
            requestDate: Instant?,
            responseDate: Instant?,
            tookMs: Long?,
            protocol: String?,
            url: String?,
            host: String?,
            path: String?,
            scheme: String?,
            responseTlsVersion: String?,
            responseCipherSuite: String?,
            requestPayloadSize: Long?,
            requestContentType: String?,
            requestHeaders: Set<Entry<String, List<String>>>?,
            requestHeadersSize: Long?,
            requestBody: String?,
            isRequestBodyEncoded: Boolean?,
            responseCode: Long?,
            responseMessage: String?,
            error: String?,
            responsePayloadSize: Long?,
            responseContentType: String?,
            responseHeaders: Set<Entry<String, List<String>>>?,
            responseHeadersSize: Long?,
            responseBody: String?,
            isResponseBodyEncoded: Boolean?,
            originalRequestHeaders: Set<Entry<String, List<String>>>?,
            originalRequestBody: String?,
            originalResponseCode: Long?,
            originalResponseHeaders: Set<Entry<String, List<String>>>?,
            originalResponseBody: String?,
        ) -> T,
    ): Query<T> = GetAllLatestForDateRangeQuery(startDate, endDate) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1),
            cursor.getLong(2)?.let { HttpTransactionAdapter.requestDateAdapter.decode(it) },
            cursor.getLong(3)?.let { HttpTransactionAdapter.responseDateAdapter.decode(it) },
            cursor.getLong(4),
            cursor.getString(5),
            cursor.getString(6),
            cursor.getString(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getLong(12),
            cursor.getString(13),
            cursor.getString(14)?.let { HttpTransactionAdapter.requestHeadersAdapter.decode(it) },
            cursor.getLong(15),
            cursor.getString(16),
            cursor.getBoolean(17),
            cursor.getLong(18),
            cursor.getString(19),
            cursor.getString(20),
            cursor.getLong(21),
            cursor.getString(22),
            cursor.getString(23)?.let {
                HttpTransactionAdapter.responseHeadersAdapter.decode(it)
                },
            cursor.getLong(24),
            cursor.getString(25),
            cursor.getBoolean(26),
            cursor.getString(27)?.let { HttpTransactionAdapter.originalRequestHeadersAdapter.decode(it)
                },
            cursor.getString(28),
            cursor.getLong(29),
            cursor.getString(30)?.let { HttpTransactionAdapter.originalResponseHeadersAdapter.decode(it)
                },
            cursor.getString(31),
        )
    }

    /**
     * Convenience form for the date range, producing whole HttpTransaction rows.
     */
    public fun getAllLatestForDateRange(startDate: Instant?, endDate: Instant?): Query<HttpTransaction>
        = getAllLatestForDateRange(startDate, endDate, ::HttpTransaction)

    /**
     * Returns a 13-column projection instead of whole rows. The mapper order is id, requestDate,
     * tookMs, protocol, method, host, path, scheme, responseCode, the two payload sizes, error and
     * isOverriddenNum, which differs from the full-row order; for example, requestDate is index 1
     * here, not 2. isOverriddenNum is read with !! because the CASE expression always yields 0 or
     * 1. The SQL has no LIMIT clause, so every row matching the date, code and path filters is
     * returned.
     */
    public fun <T : Any> getAllLatestWithLimit(
        startDate: Instant?,
        endDate: Instant?,
        codeQuery: String,
        pathQuery: String,
        mapper: (
            id: Long,
            requestDate: Instant?,
            tookMs: Long?,
            protocol: String?,
            method: String?,
            host: String?,
            path: String?,
            scheme: String?,
            responseCode: Long?,
            requestPayloadSize: Long?,
            responsePayloadSize: Long?,
            error: String?,
            isOverriddenNum: Long,
        ) -> T,
    ): Query<T> = GetAllLatestWithLimitQuery(startDate, endDate, codeQuery, pathQuery) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getLong(1)?.let { HttpTransactionAdapter.requestDateAdapter.decode(it) },
            cursor.getLong(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getString(6),
            cursor.getString(7),
            cursor.getLong(8),
            cursor.getLong(9),
            cursor.getLong(10),
            cursor.getString(11),
            cursor.getLong(12)!!,
        )
    }

    /**
     * Passes the 13 values into GetAllLatestWithLimit in the same order. Changing the projection
     * means updating the SELECT, the cursor indices, the mapper signature and this lambda
     * together.
     */
    public fun getAllLatestWithLimit(
        startDate: Instant?,
        endDate: Instant?,
        codeQuery: String,
        pathQuery: String,
    ): Query<GetAllLatestWithLimit> = getAllLatestWithLimit(startDate, endDate, codeQuery, pathQuery) { id, requestDate, tookMs, protocol, method, host, path, scheme, responseCode, requestPayloadSize, responsePayloadSize, error, isOverriddenNum ->
      GetAllLatestWithLimit(
        id,
        requestDate,
        tookMs,
        protocol,
        method,
        host,
        path,
        scheme,
        responseCode,
        requestPayloadSize,
        responsePayloadSize,
        error,
        isOverriddenNum
      )
    }

    /**
     * Has no query keys, so it never re-runs on table changes. SQLite's last_insert_rowid()
     * reports the rowid of the latest successful insert on the same connection, so it must run
     * right after insert on the same connection, for example inside one transaction, to return
     * that insert's id. Before any insert on a connection, it returns 0.
     */
    public fun lastInsertRowId(): ExecutableQuery<Long> = Query(-1078568441, driver,
            "HttpTransaction.sq", "lastInsertRowId", "SELECT last_insert_rowid()") { cursor ->
      cursor.getLong(0)!!
    }

    /**
     * Adds a new row without binding id, so the database assigns it and the id of the passed
     * HttpTransaction is not used. The value returned is the driver's result for the INSERT.
     * Listeners are notified only after the statement has run.
     */
    public fun insert(HttpTransaction: HttpTransaction): QueryResult<Long> {
      // The final argument, 30, must equal the number of ? placeholders. The bind indices below
      // follow this column list, not the SELECT order used by the reads.
      val result = driver.execute(1282472056, """
          |INSERT INTO HttpTransaction(
          |   method,
          |   requestDate,
          |   responseDate,
          |   tookMs,
          |   protocol,
          |   url,
          |   host,
          |   path,
          |   scheme,
          |   responseTlsVersion,
          |   responseCipherSuite,
          |   requestPayloadSize,
          |   requestContentType,
          |   requestHeaders,
          |   originalRequestHeaders,
          |   requestHeadersSize,
          |   requestBody,
          |   originalRequestBody,
          |   isRequestBodyEncoded,
          |   responseCode,
          |   responseMessage,
          |   error,
          |   responsePayloadSize,
          |   responseContentType,
          |   responseHeaders,
          |   originalResponseHeaders,
          |   responseHeadersSize,
          |   responseBody,
          |   originalResponseBody,
          |   isResponseBodyEncoded
          |)
          |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
          """.trimMargin(), 30) {
            // Bind indices start at 0 while the placeholders count from the first ?; index 0 fills
            // the method column.
            bindString(0, HttpTransaction.method)
            // The date goes through requestDateAdapter.encode only when present; a null Instant
            // binds SQL NULL.
            bindLong(1, HttpTransaction.requestDate?.let { HttpTransactionAdapter.requestDateAdapter.encode(it) }
                    )
            // responseDate uses its own adapter, so its stored encoding can differ from that of
            // requestDate.
            bindLong(2, HttpTransaction.responseDate?.let { HttpTransactionAdapter.responseDateAdapter.encode(it) }
                    )
            // tookMs is stored as passed; nothing here derives it from the two dates.
            bindLong(3, HttpTransaction.tookMs)
            bindString(4, HttpTransaction.protocol)
            bindString(5, HttpTransaction.url)
            bindString(6, HttpTransaction.host)
            bindString(7, HttpTransaction.path)
            bindString(8, HttpTransaction.scheme)
            bindString(9, HttpTransaction.responseTlsVersion)
            bindString(10, HttpTransaction.responseCipherSuite)
            bindLong(11, HttpTransaction.requestPayloadSize)
            bindString(12, HttpTransaction.requestContentType)
            // The header set becomes a string through requestHeadersAdapter. Its decode must read
            // that exact form back at cursor index 14.
            bindString(13, HttpTransaction.requestHeaders?.let { HttpTransactionAdapter.requestHeadersAdapter.encode(it)
                        })
            // Index 14 is originalRequestHeaders, placed right after requestHeaders in this column
            // list; the full-row reads return it at cursor index 27.
            bindString(14,
                    HttpTransaction.originalRequestHeaders?.let { HttpTransactionAdapter.originalRequestHeadersAdapter.encode(it) })
            // requestHeadersSize is stored as given, not computed from the header set.
            bindLong(15, HttpTransaction.requestHeadersSize)
            bindString(16, HttpTransaction.requestBody)
            // originalRequestBody sits at index 17, between requestBody and isRequestBodyEncoded.
            bindString(17, HttpTransaction.originalRequestBody)
            // A null Boolean leaves the column NULL, and getBoolean returns null for it on read.
            bindBoolean(18, HttpTransaction.isRequestBodyEncoded)
            bindLong(19, HttpTransaction.responseCode)
            bindString(20, HttpTransaction.responseMessage)
            bindString(21, HttpTransaction.error)
            bindLong(22, HttpTransaction.responsePayloadSize)
            bindString(23, HttpTransaction.responseContentType)
            // responseHeaders, index 24, is encoded with its own adapter, matching the decode at
            // cursor index 23.
            bindString(24, HttpTransaction.responseHeaders?.let { HttpTransactionAdapter.responseHeadersAdapter.encode(it)
                        })
            // Index 25 is originalResponseHeaders, right after responseHeaders in this list, but
            // at cursor index 30 in the reads.
            bindString(25,
                    HttpTransaction.originalResponseHeaders?.let { HttpTransactionAdapter.originalResponseHeadersAdapter.encode(it) })
            bindLong(26, HttpTransaction.responseHeadersSize)
            bindString(27, HttpTransaction.responseBody)
            // originalResponseBody, index 28, comes before isResponseBodyEncoded, which is the
            // last of the 30 binds at index 29.
            bindString(28, HttpTransaction.originalResponseBody)
            bindBoolean(29, HttpTransaction.isResponseBodyEncoded)
          }
      // Runs after the statement, so listeners re-query only once the row exists. The emitted key
      // matches the key every read query here listens on.
      notifyQueries(1282472056) { emit ->
        emit("HttpTransaction")
      }
      return result
    }

    /**
     * Like insert, but also binds id. A row that already has the same id is removed and the new
     * values are written in its place, following SQLite's REPLACE conflict rule. Any table column
     * missing from this list gets its default in the replacement row, not the old value. With 31
     * placeholders, every bind index is one higher than in insert.
     */
    public fun insertOrReplace(HttpTransaction: HttpTransaction): QueryResult<Long> {
      // The count 31 must match the placeholders, one more than insert because id is included.
      val result = driver.execute(23893433, """
          |INSERT OR REPLACE INTO HttpTransaction(
          |   id,
          |   method,
          |   requestDate,
          |   responseDate,
          |   tookMs,
          |   protocol,
          |   url,
          |   host,
          |   path,
          |   scheme,
          |   responseTlsVersion,
          |   responseCipherSuite,
          |   requestPayloadSize,
          |   requestContentType,
          |   requestHeaders,
          |   originalRequestHeaders,
          |   requestHeadersSize,
          |   requestBody,
          |   originalRequestBody,
          |   isRequestBodyEncoded,
          |   responseCode,
          |   responseMessage,
          |   error,
          |   responsePayloadSize,
          |   responseContentType,
          |   responseHeaders,
          |   originalResponseHeaders,
          |   responseHeadersSize,
          |   responseBody,
          |   originalResponseBody,
          |   isResponseBodyEncoded
          |)
          |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
          """.trimMargin(), 31) {
            // id comes first. A new id adds a row, and an id already present replaces that row.
            bindLong(0, HttpTransaction.id)
            bindString(1, HttpTransaction.method)
            // Date encoding matches insert, shifted to index 2.
            bindLong(2, HttpTransaction.requestDate?.let { HttpTransactionAdapter.requestDateAdapter.encode(it) }
                    )
            bindLong(3, HttpTransaction.responseDate?.let { HttpTransactionAdapter.responseDateAdapter.encode(it) }
                    )
            bindLong(4, HttpTransaction.tookMs)
            bindString(5, HttpTransaction.protocol)
            bindString(6, HttpTransaction.url)
            bindString(7, HttpTransaction.host)
            bindString(8, HttpTransaction.path)
            bindString(9, HttpTransaction.scheme)
            bindString(10, HttpTransaction.responseTlsVersion)
            bindString(11, HttpTransaction.responseCipherSuite)
            bindLong(12, HttpTransaction.requestPayloadSize)
            bindString(13, HttpTransaction.requestContentType)
            bindString(14, HttpTransaction.requestHeaders?.let { HttpTransactionAdapter.requestHeadersAdapter.encode(it)
                        })
            // Index 15 is originalRequestHeaders; the offset from insert's index 14 comes from the
            // leading id.
            bindString(15,
                    HttpTransaction.originalRequestHeaders?.let { HttpTransactionAdapter.originalRequestHeadersAdapter.encode(it) })
            bindLong(16, HttpTransaction.requestHeadersSize)
            bindString(17, HttpTransaction.requestBody)
            bindString(18, HttpTransaction.originalRequestBody)
            // isRequestBodyEncoded is bound at index 19, one past insert's 18.
            bindBoolean(19, HttpTransaction.isRequestBodyEncoded)
            bindLong(20, HttpTransaction.responseCode)
            bindString(21, HttpTransaction.responseMessage)
            bindString(22, HttpTransaction.error)
            bindLong(23, HttpTransaction.responsePayloadSize)
            bindString(24, HttpTransaction.responseContentType)
            bindString(25, HttpTransaction.responseHeaders?.let { HttpTransactionAdapter.responseHeadersAdapter.encode(it)
                        })
            // Index 26 is originalResponseHeaders, encoded with the same adapter its read uses.
            bindString(26,
                    HttpTransaction.originalResponseHeaders?.let { HttpTransactionAdapter.originalResponseHeadersAdapter.encode(it) })
            bindLong(27, HttpTransaction.responseHeadersSize)
            bindString(28, HttpTransaction.responseBody)
            bindString(29, HttpTransaction.originalResponseBody)
            // The last bind, index 30, fills the 31st placeholder.
            bindBoolean(30, HttpTransaction.isResponseBodyEncoded)
          }
      // Notifies after the replace, so collectors rerun once the new values are visible.
      notifyQueries(23893433) { emit ->
        emit("HttpTransaction")
      }
      return result
    }

    /**
     * Removes the row with the given id. An unknown id deletes nothing, but listeners are still
     * notified.
     */
    public fun delete(id: Long): QueryResult<Long> {
      // One placeholder, so the count argument is 1.
      val result = driver.execute(1130806122, """DELETE FROM HttpTransaction WHERE id = ?""", 1) {
            bindLong(0, id)
          }
      // Notification happens even when no row matched, so readers may re-query without any change.
      notifyQueries(1130806122) { emit ->
        emit("HttpTransaction")
      }
      return result
    }

    /**
     * Clears the whole table. The statement has no parameters, so the count is 0 and no binder
     * lambda is passed. Listeners are notified, so getAllCount re-runs and reports 0.
     */
    public fun deleteAll(): QueryResult<Long> {
      val result = driver.execute(-1878223401, """DELETE FROM HttpTransaction""", 0)
      notifyQueries(-1878223401) { emit ->
        emit("HttpTransaction")
      }
      return result
    }

    /**
     * Deletes rows whose requestDate is strictly earlier than the cutoff, compared in
     * requestDateAdapter's Long encoding, so a row at exactly the cutoff stays. A null cutoff
     * binds NULL, the comparison is never true, and nothing is deleted. Rows whose requestDate is
     * NULL are never removed by this call.
     */
    public fun deleteBefore(requestDate: Instant?): QueryResult<Long> {
      val result = driver.execute(702689161, """DELETE FROM HttpTransaction WHERE requestDate < ?""", 1) {
            // The cutoff uses requestDateAdapter, the same encoding as the stored column it is
            // compared with.
            bindLong(0, requestDate?.let { HttpTransactionAdapter.requestDateAdapter.encode(it) }
                    )
          }
      // Notifies even if no row was old enough to delete.
      notifyQueries(702689161) { emit ->
        emit("HttpTransaction")
      }
      return result
    }

    /**
     * Writes only the response-side columns of the row with the given id and leaves the request
     * columns as they were. Every parameter is written as given, so passing null clears that
     * column. An id with no row updates nothing. Example: a row inserted with only request data
     * can later get responseCode 200, its responseDate and its tookMs here.
     */
    public fun update(
        responseCode: Long?,
        responseDate: Instant?,
        tookMs: Long?,
        responseMessage: String?,
        responsePayloadSize: Long?,
        responseContentType: String?,
        responseHeaders: Set<Entry<String, List<String>>>?,
        originalResponseHeaders: Set<Entry<String, List<String>>>?,
        responseHeadersSize: Long?,
        responseTlsVersion: String?,
        responseCipherSuite: String?,
        responseBody: String?,
        originalResponseBody: String?,
        isResponseBodyEncoded: Boolean?,
        id: Long,
    ): QueryResult<Long> {
      // There are 15 placeholders: 14 SET values followed by id in the WHERE clause.
      val result = driver.execute(1627418248, """
          |UPDATE HttpTransaction
          |SET responseCode = ?,
          |    responseDate = ?,
          |    tookMs = ?,
          |    responseMessage = ?,
          |    responsePayloadSize = ?,
          |    responseContentType = ?,
          |    responseHeaders = ?,
          |    originalResponseHeaders = ?,
          |    responseHeadersSize = ?,
          |    responseTlsVersion = ?,
          |    responseCipherSuite = ?,
          |    responseBody = ?,
          |    originalResponseBody = ?,
          |    isResponseBodyEncoded = ?
          |WHERE id = ?
          """.trimMargin(), 15) {
            // Bind order follows the SET list, which here matches the parameter order of update.
            bindLong(0, responseCode)
            // responseDate is encoded with responseDateAdapter, the same adapter used by insert
            // and by the reads.
            bindLong(1, responseDate?.let { HttpTransactionAdapter.responseDateAdapter.encode(it) }
                    )
            bindLong(2, tookMs)
            bindString(3, responseMessage)
            bindLong(4, responsePayloadSize)
            bindString(5, responseContentType)
            // Index 6 is responseHeaders; null clears the stored headers.
            bindString(6, responseHeaders?.let { HttpTransactionAdapter.responseHeadersAdapter.encode(it)
                        })
            // Index 7 is originalResponseHeaders, written in the same statement as the current
            // response headers.
            bindString(7,
                    originalResponseHeaders?.let { HttpTransactionAdapter.originalResponseHeadersAdapter.encode(it) })
            bindLong(8, responseHeadersSize)
            bindString(9, responseTlsVersion)
            bindString(10, responseCipherSuite)
            bindString(11, responseBody)
            bindString(12, originalResponseBody)
            // isResponseBodyEncoded is the 14th and last SET value, at index 13.
            bindBoolean(13, isResponseBodyEncoded)
            // id is bound last, at index 14, to fill the WHERE placeholder.
            bindLong(14, id)
          }
      // Notifies after the update, so open getById and list queries re-read the completed row.
      notifyQueries(1627418248) { emit ->
        emit("HttpTransaction")
      }
      // Returns the driver's result for the UPDATE.
      return result
    }

    /**
     * Keeps both bounds as fields, so each execution, including re-runs triggered by listeners,
     * binds the same values. Being an inner class gives it access to the enclosing driver and
     * HttpTransactionAdapter.
     */
    private inner class GetAllLatestForDateRangeQuery<out T : Any>(
        public val startDate: Instant?,
        public val endDate: Instant?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      /**
       * Registering under "HttpTransaction" ties this query to the key each write method emits, so
       * any insert, update or delete here makes it re-run.
       */
      override fun addListener(listener: Query.Listener) {
        driver.addListener("HttpTransaction", listener = listener)
      }

      /**
       * Must use the same key as addListener, or the listener stays registered.
       */
      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("HttpTransaction", listener = listener)
      }

      /**
       * Runs the full 32-column SELECT with 2 parameters. BETWEEN includes both bounds, and
       * results come newest first by requestDate.
       */
      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(-758590889, """
          |SELECT HttpTransaction.id, HttpTransaction.method, HttpTransaction.requestDate, HttpTransaction.responseDate, HttpTransaction.tookMs, HttpTransaction.protocol, HttpTransaction.url, HttpTransaction.host, HttpTransaction.path, HttpTransaction.scheme, HttpTransaction.responseTlsVersion, HttpTransaction.responseCipherSuite, HttpTransaction.requestPayloadSize, HttpTransaction.requestContentType, HttpTransaction.requestHeaders, HttpTransaction.requestHeadersSize, HttpTransaction.requestBody, HttpTransaction.isRequestBodyEncoded, HttpTransaction.responseCode, HttpTransaction.responseMessage, HttpTransaction.error, HttpTransaction.responsePayloadSize, HttpTransaction.responseContentType, HttpTransaction.responseHeaders, HttpTransaction.responseHeadersSize, HttpTransaction.responseBody, HttpTransaction.isResponseBodyEncoded, HttpTransaction.originalRequestHeaders, HttpTransaction.originalRequestBody, HttpTransaction.originalResponseCode, HttpTransaction.originalResponseHeaders, HttpTransaction.originalResponseBody FROM HttpTransaction WHERE requestDate BETWEEN ? AND ? ORDER BY requestDate DESC
          """.trimMargin(), mapper, 2) {
        // The start bound is encoded with requestDateAdapter. A null start makes the BETWEEN test
        // NULL for every row, so nothing is returned.
        bindLong(0, startDate?.let { HttpTransactionAdapter.requestDateAdapter.encode(it) })
        // The end bound also uses requestDateAdapter, because it is compared with requestDate. If
        // the start encodes higher than the end, no row can satisfy BETWEEN.
        bindLong(1, endDate?.let { HttpTransactionAdapter.requestDateAdapter.encode(it) })
      }

      /**
       * Gives the query a readable label made of the file and query names.
       */
      override fun toString(): String = "HttpTransaction.sq:getAllLatestForDateRange"
    }

    /**
     * Holds the date bounds and the two LIKE patterns for each re-execution. A pattern with no %
     * or _ must match the whole value, so pathQuery "/users" matches only that path, while
     * "/users%" also matches "/users/7". Rows whose responseCode or path is NULL never match,
     * because LIKE on NULL yields NULL.
     */
    private inner class GetAllLatestWithLimitQuery<out T : Any>(
        public val startDate: Instant?,
        public val endDate: Instant?,
        public val codeQuery: String,
        public val pathQuery: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      /**
       * Same table key as the other reads, so list screens built on this query refresh after each
       * write here.
       */
      override fun addListener(listener: Query.Listener) {
        driver.addListener("HttpTransaction", listener = listener)
      }

      /**
       * Removes under the key used in addListener.
       */
      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("HttpTransaction", listener = listener)
      }

      /**
       * isOverriddenNum is 0 only when the original request and response bodies and headers are all
       * NULL, and 1 otherwise. responseCode is an
       * integer column matched with LIKE, so SQLite compares its text form. For example, codeQuery
       * "4%" matches 404 and 401. The caller must put any wildcards in codeQuery and pathQuery,
       * because none are added here. BETWEEN includes both ends, and a row whose requestDate is
       * NULL never matches. A NULL bound makes the comparison NULL, so no rows come back.
       */
      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(-351793852, """
          |SELECT id, requestDate, tookMs, protocol, method, host, path, scheme, responseCode,
          |requestPayloadSize, responsePayloadSize, error, CASE WHEN originalResponseBody IS NULL
          |AND originalResponseHeaders IS NULL AND originalRequestBody IS NULL AND originalRequestHeaders IS NULL
          |THEN 0 ELSE 1 END AS isOverriddenNum FROM HttpTransaction WHERE requestDate BETWEEN ? AND ? AND
          |(responseCode LIKE ? AND path LIKE ?) ORDER BY requestDate DESC
          """.trimMargin(), mapper, 4) {
        // Both dates are encoded with requestDateAdapter, the stored form of requestDate.
        bindLong(0, startDate?.let { HttpTransactionAdapter.requestDateAdapter.encode(it) })
        // The end bound is inclusive, matching getAllLatestForDateRange.
        bindLong(1, endDate?.let { HttpTransactionAdapter.requestDateAdapter.encode(it) })
        // codeQuery is bound as a string and compared with the text form of responseCode.
        bindString(2, codeQuery)
        // pathQuery is matched against path. SQLite's default LIKE ignores ASCII letter case, so
        // "/Users%" also matches "/users/7".
        bindString(3, pathQuery)
      }

      /**
       * Label used when the query is printed.
       */
      override fun toString(): String = "HttpTransaction.sq:getAllLatestWithLimit"
    }

    /**
     * Holds the id, so each re-run after a change notification re-reads the same row.
     */
    private inner class GetByIdQuery<out T : Any>(
        public val id: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      /**
       * Listens on the whole table, so a write to any row, not only this id, triggers a re-run.
       */
      override fun addListener(listener: Query.Listener) {
        driver.addListener("HttpTransaction", listener = listener)
      }

      /**
       * Uses the same key as addListener so the listener is actually detached.
       */
      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("HttpTransaction", listener = listener)
      }

      /**
       * Selects the same 32 columns in the same order as getLast and getAll, which is what lets
       * getById use the full-row index mapping.
       */
      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(-930855319, """
          |SELECT HttpTransaction.id, HttpTransaction.method, HttpTransaction.requestDate, HttpTransaction.responseDate, HttpTransaction.tookMs, HttpTransaction.protocol, HttpTransaction.url, HttpTransaction.host, HttpTransaction.path, HttpTransaction.scheme, HttpTransaction.responseTlsVersion, HttpTransaction.responseCipherSuite, HttpTransaction.requestPayloadSize, HttpTransaction.requestContentType, HttpTransaction.requestHeaders, HttpTransaction.requestHeadersSize, HttpTransaction.requestBody, HttpTransaction.isRequestBodyEncoded, HttpTransaction.responseCode, HttpTransaction.responseMessage, HttpTransaction.error, HttpTransaction.responsePayloadSize, HttpTransaction.responseContentType, HttpTransaction.responseHeaders, HttpTransaction.responseHeadersSize, HttpTransaction.responseBody, HttpTransaction.isResponseBodyEncoded, HttpTransaction.originalRequestHeaders, HttpTransaction.originalRequestBody, HttpTransaction.originalResponseCode, HttpTransaction.originalResponseHeaders, HttpTransaction.originalResponseBody FROM HttpTransaction WHERE id = ?
          """.trimMargin(), mapper, 1) {
        // id is bound at index 0, the only placeholder.
        bindLong(0, id)
      }

      /**
       * Label used when the query is printed.
       */
      override fun toString(): String = "HttpTransaction.sq:getById"
    }
}
