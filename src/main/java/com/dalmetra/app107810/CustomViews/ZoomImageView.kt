/*
 * Keeps two matrices: one fits the drawable into the view, the other holds the user's zoom and
 * pan, and every change combines them into the image matrix. Pinch and double tap both go through
 * zoomBy, which clamps the zoom and scales about the touch point; drags shift the zoom matrix
 * directly. After every change, apply centres the image or pushes it back against the view's
 * edges. A new drawable or a new view size resets everything to the fitted view.
 */
package com.dalmetra.app107810.CustomViews

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image that fits the view and can be zoomed: pinched between one and MAX_SCALE times its
 * fitted size, moved with a finger while zoomed, and toggled by a double tap between fitted and
 * DOUBLE_TAP_SCALE.
 */
class ZoomImageView : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Maps drawable pixels to the view at the fitted size; only fit rebuilds it.
     */
    private val fitted = Matrix()
    /**
     * Applied after fitted, in view coordinates; holds the pan and zoom and is reset on every fit.
     */
    private val zoom = Matrix()
    /** How far the image is zoomed past its fitted size. */
    var scale = 1f
        private set

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event lets the detector see the rest of the gesture, so scrolls and
        // double taps arrive.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // dx and dy are how far the finger moved since the last call, so negating them moves
            // the image with the finger; when the image is not zoomed, apply pulls it back to the
            // centre.
            zoom.postTranslate(-dx, -dy)
            apply()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // At scale 1 the factor is 2.5 and the image zooms in around the tap; at scale 3 it is
            // 1/3, so any zoom returns to 1.
            zoomBy((if (scale > 1f) 1f else DOUBLE_TAP_SCALE) / scale, e.x, e.y)
            return true
        }
    })

    init {
        // The view uses imageMatrix only in MATRIX mode.
        scaleType = ScaleType.MATRIX
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        fit()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fit()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // Pan and tap are skipped while a pinch runs, so two fingers do not also drag the image.
        if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(event)
        // Always consumes the touch, so the view keeps receiving the whole gesture.
        return true
    }

    /** Centres the whole image in the view at its largest size that fits, unzoomed. */
    private fun fit() {
        val d = drawable ?: return
        // Before layout the size is 0; onSizeChanged calls fit again once the size is known.
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        fitted.setRectToRect(RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        zoom.reset()
        scale = 1f
        apply()
    }

    private fun zoomBy(factor: Float, x: Float, y: Float) {
        // The product is clamped to 1..MAX_SCALE, then turned back into a step: at scale 3 a
        // factor of 2 gives 6, which is clamped to 4, so f is 4/3.
        val f = (scale * factor).coerceIn(1f, MAX_SCALE) / scale
        scale *= f
        // Scaling about the focus point keeps the spot under the fingers still.
        zoom.postScale(f, f, x, y)
        apply()
    }

    /** Shows the zoomed image, moved back so that no gap opens at an edge the image could cover. */
    private fun apply() {
        val d = drawable ?: return
        // Applies fitted first, then zoom, matching the coordinates that zoom is defined in.
        val m = Matrix(fitted).apply { postConcat(zoom) }
        val r = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        m.mapRect(r)
        // An image narrower than the view is centred; a wider one is shifted so that its left edge
        // is at most 0 and its right edge at least width. For example, with width 1000 and the
        // image spanning 50 to 2050, -50 lies within -1050..0, so the image moves 50 left, to
        // 0..2000.
        val dx = if (r.width() <= width) width / 2f - r.centerX() else (-r.left).coerceAtMost(0f).coerceAtLeast(width - r.right)
        val dy = if (r.height() <= height) height / 2f - r.centerY() else (-r.top).coerceAtMost(0f).coerceAtLeast(height - r.bottom)
        // Also written into zoom, so the correction lasts and later gestures start from the
        // corrected position.
        zoom.postTranslate(dx, dy)
        m.postTranslate(dx, dy)
        imageMatrix = m
    }

    companion object {
        const val MAX_SCALE = 4f
        const val DOUBLE_TAP_SCALE = 2.5f
    }
}
