// Stand-in for SuperLike's SuperLikeLayout (a view that bursts bitmaps, or dots without a provider, out of a point and fades them): no registry serves it.
package com.sum.slike

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * The burst is fixed at seven particles lasting 700 ms, and the attrs go only to View and are not
 * read here, whereas the SuperLike view takes settings such as its burst size from its layout
 * attributes.
 */
open class SuperLikeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private class Particle(val bitmap: Bitmap?, val x: Float, val y: Float, val vx: Float, val vy: Float, val start: Long)

    private val particles = mutableListOf<Particle>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF5A5F") }
    private val density = resources.displayMetrics.density
    private var provider: BitmapProvider.Provider? = null
    private var animator: ValueAnimator? = null

    fun setProvider(provider: BitmapProvider.Provider?) {
        this.provider = provider
    }

    /** Starts a burst at (x, y), in this view's coordinates. */
    fun launch(x: Int, y: Int) {
        val now = SystemClock.uptimeMillis()
        repeat(PARTICLES) { i ->
            val angle = Math.PI * (1.0 + i / (PARTICLES - 1.0)) + (Random.nextDouble() - 0.5) * 0.3
            val speed = (120 + Random.nextInt(120)) * density
            particles.add(Particle(provider?.getRandomBitmap(), x.toFloat(), y.toFloat(),
                (cos(angle) * speed).toFloat(), (sin(angle) * speed).toFloat(), now))
        }
        if (animator?.isRunning != true) {
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = DURATION_MS
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener {
                    particles.removeAll { p -> SystemClock.uptimeMillis() - p.start > DURATION_MS }
                    if (particles.isEmpty()) cancel()
                    invalidate()
                }
                start()
            }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val now = SystemClock.uptimeMillis()
        for (p in particles) {
            val t = ((now - p.start) / 1000f).coerceAtLeast(0f)
            val fraction = (t * 1000f / DURATION_MS).coerceIn(0f, 1f)
            val px = p.x + p.vx * t
            val py = p.y + p.vy * t
            paint.alpha = (255 * (1 - fraction)).toInt()
            val bitmap = p.bitmap
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, px - bitmap.width / 2f, py - bitmap.height / 2f, paint)
            } else {
                canvas.drawCircle(px, py, 4 * density, paint)
            }
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        particles.clear()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val PARTICLES = 7
        const val DURATION_MS = 700L
    }
}
