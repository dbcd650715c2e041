/*
 * Wraps the generated transaction queries in one-shot suspend reads and in flows, all run on
 * Dispatchers.IO. The companion resolves the data folder, builds the column adapter, opens the
 * SQLite database there and holds one lazily created shared instance. Screens reach that instance
 * through getInstance, so the database opens on first use.
 */
package com.zaltetia.inspektor.data

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOneOrNull
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.zaltetia.inspektor.data.adapters.instantAdapter
import com.zaltetia.inspektor.data.adapters.setMapEntryAdapter
import java.io.File
import java.util.Properties
import kotlin.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * Reads the transactions a host app records into the database file in [dataDir].
 */
class InspektorDataSourceImpl(database: InspektorDatabase) {
    private val queries = database.httpTransactionQueries

    /**
     * Runs the query once off the calling thread; the result is null when no row has this id.
     */
    suspend fun getTransaction(id: Long): HttpTransaction? =
        withContext(Dispatchers.IO) { queries.getById(id).executeAsOneOrNull() }

    /**
     * Re-runs the query whenever SQLDelight reports a change to it, and emits null while the row
     * is absent.
     */
    fun getTransactionFlow(id: Long): Flow<HttpTransaction?> =
        queries.getById(id).asFlow().mapToOneOrNull(Dispatchers.IO)

    fun getTransactions(
        startDate: Instant,
        endDate: Instant,
        codeQuery: String,
        pathQuery: String,
    ): Flow<List<GetAllLatestWithLimit>> =
        queries.getAllLatestWithLimit(startDate, endDate, codeQuery, pathQuery).asFlow()
            .mapToList(Dispatchers.IO)

    suspend fun getTransactions(startDate: Instant, endDate: Instant): List<HttpTransaction> =
        withContext(Dispatchers.IO) { queries.getAllLatestForDateRange(startDate, endDate).executeAsList() }

    companion object {
        /**
         * The one setting: the folder holding the database, the overrides file and HAR exports.
         */
        val dataDir: File
            get() = File(System.getProperty("inspektor.dataDir")
                ?: (System.getProperty("user.home") + "/.inspektor"))

        /**
         * The adapters are positional, so their order must follow the Adapter constructor's
         * parameters: two instantAdapter slots, then four setMapEntryAdapter slots.
         */
        val adapter = HttpTransaction.Adapter(
            instantAdapter, instantAdapter,
            setMapEntryAdapter, setMapEntryAdapter, setMapEntryAdapter, setMapEntryAdapter,
        )

        // The driver creates a new file through Schema and migrates an older one.
        fun openDatabase(dir: File = dataDir): InspektorDatabase {
            // Creates the folder first so that the SQLite driver can create the file inside it.
            dir.mkdirs()
            val driver = JdbcSqliteDriver("jdbc:sqlite:${File(dir, "inspektor.db")}", Properties(),
                InspektorDatabase.Schema)
            return InspektorDatabase(driver, adapter)
        }

        /**
         * Lazy, so the database opens on the first getInstance call and every later call shares
         * the same instance.
         */
        private val shared by lazy { InspektorDataSourceImpl(openDatabase()) }

        fun getInstance(): InspektorDataSourceImpl = shared
    }
}
