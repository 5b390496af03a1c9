// Stand-in for the ad SDK: its key-value storage over SharedPreferences, and the blocks that write to it.
package com.appodeal.ads.storage

import android.content.Context
import android.content.SharedPreferences
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The preference files of the storage. */
enum class c_2(val fileName: String) { Default("appodeal") }

class KeyValueStorage(private val context: Context) {
    /** The scope that writes run in. */
    val b = lazy<CoroutineScope> { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

    fun j(store: c_2): SharedPreferences = context.getSharedPreferences(store.fileName, Context.MODE_PRIVATE)
}

/** Holds the storage. */
class p_2(val a: KeyValueStorage)

/** Holds the storage's dispatcher, made when first asked for. */
class m_2(val a: Lazy<CoroutineDispatcher>)

/** The suspend block that writes to [storage]; [which] picks the body. */
class i_2(
    private val storage: KeyValueStorage,
    private val value: Int,
    completion: Continuation<*>?,
    private val which: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (which) {
            1 -> storage.j(c_2.Default).edit().putInt("part_of_audience", value).commit()
            else -> throw IllegalStateException("no body $which")
        }
    }
}
