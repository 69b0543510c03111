package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Movie
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import com.solnevo.money.duit.R

/**
 * GIF animated view
 */
class GifView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    // Movie object
    private var movie: Movie? = null

    // Paused flag
    @Volatile
    private var paused = false

    // Start time
    private var startTime = 0L

    // Current time
    private var currentTime = 0

    // Draw position
    private var offsetX = 0f
    private var offsetY = 0f

    // Draw settings
    private var scale = 0f

    // View dimensions
    private var viewWidth = 0
    private var viewHeight = 0

    // Visibility flag
    private var visible = true

    // GIF resource id
    private var movieResourceId = 0

    /**
     * GIF resource
     */
    var gifResource: Int
        get() = movieResourceId
        set(resourceId) {
            movieResourceId = resourceId

            movie = resources.openRawResource(movieResourceId).use { stream ->
                Movie.decodeStream(stream)
            }

            requestLayout()
        }

    init {
        initialize(context, attrs, defStyleAttr)
    }

    /**
     * Request the next animation frame while visible
     */
    @SuppressLint("NewApi")
    private fun checkVisible() {
        // postInvalidateOnAnimation schedules the next onDraw. While hidden nothing is posted, so
        // the loop stops until a visibility callback calls this again.
        if (visible) {
            postInvalidateOnAnimation()
        }
    }

    /**
     * Draw frame
     *
     * @param canvas The canvas
     */
    private fun drawFrame(canvas: Canvas) {
        movie!!.setTime(currentTime)
        canvas.save()
        // The canvas is scaled and the offsets are divided by scale, which keeps the image centred
        // in view pixels. For example, scale 0.5 with offsetX 10 draws at 20 in scaled units.
        canvas.scale(scale, scale)
        movie!!.draw(canvas, offsetX / scale, offsetY / scale)
        canvas.restore()
    }

    /**
     * Initialize the view
     *
     * @param context The context
     * @param attrs The attributes
     * @param defStyle The default style
     */
    @SuppressLint("NewApi")
    private fun initialize(context: Context, attrs: AttributeSet?,
            defStyle: Int) {
        // Movie frames are drawn with the software renderer; without this a hardware-accelerated
        // window may not show them.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // Load the styled attributes and set their properties
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GifView,
                defStyle, R.style.Widget_GifView)
        // Indexes 0 and 1 follow the attribute order in R.styleable.GifView; -1 means no resource
        // was set, and the check below relies on it.
        movieResourceId = typedArray.getResourceId(
            0, -1)
        paused = typedArray.getBoolean(
            1, false)
        typedArray.recycle()
        if (movieResourceId != -1) {
            movie = resources.openRawResource(movieResourceId).use { Movie.decodeStream(it) }
        }
    }

    /**
     * Pause the animation
     */
    fun pause() {
        if (!paused) {
            paused = true

            invalidate()
        }
    }

    /**
     * Resume the animation
     */
    fun resume() {
        if (paused) {
            paused = false

            // startTime is shifted back by the frame already shown so playback continues from it.
            // For example, now 5000 and currentTime 300 give startTime 4700.
            startTime = SystemClock.uptimeMillis() - currentTime

            invalidate()
        }
    }

    /**
     * Update time
     */
    private fun updateTime() {
        // Current time
        val now = SystemClock.uptimeMillis()

        // Start time
        if (startTime == 0L) {
            // Zero doubles as "not started", so the first frame drawn starts the clock.
            startTime = now
        }

        // Duration
        var dur = movie!!.duration()

        // Fallback duration
        if (dur == 0) {
            // A zero duration would make the modulo below divide by zero. With 1000, elapsed 2500
            // gives frame time 500.
            dur = DEFAULT_MOVIE_VIEW_DURATION
        }

        // Current time
        val time = (now - startTime) % dur

        // Set the time
        currentTime = time.toInt()
    }

    override fun onDraw(canvas: Canvas) {
        if (movie != null) {
            // While playing, each draw advances the time and posts the next frame. While paused,
            // the frozen frame is redrawn and nothing further is scheduled.
            if (!paused) {
                updateTime()

                drawFrame(canvas)

                checkVisible()
            } else {
                drawFrame(canvas)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int,
            bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // viewWidth and viewHeight come from onMeasure; any extra space given by layout is split
        // evenly on both sides.
        offsetX = (getWidth() - viewWidth) / 2f // Center the image
        offsetY = (getHeight() - viewHeight) / 2f

        visible = getVisibility() == VISIBLE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Check if movie is not null
        if (movie != null) {
            val width = movie!!.width()
            val height = movie!!.height()
            // A ratio of 1 means no shrink; an UNSPECIFIED spec leaves its ratio at 1.
            var scaleH = 1f
            var scaleW = 1f

            // Check if width spec is defined
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                val maximumWidth = MeasureSpec.getSize(widthMeasureSpec)

                // Scale down if width is larger than maximum width
                if (width > maximumWidth) {
                    // For example, width 400 with a maximum of 200 gives a ratio of 2.
                    scaleW = width.toFloat() / maximumWidth.toFloat()
                }
            }

            // Check if height spec is defined
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                val maximumHeight = MeasureSpec.getSize(heightMeasureSpec)

                // Scale down if height is larger than maximum height
                if (height > maximumHeight) {
                    scaleH = height.toFloat() / maximumHeight.toFloat()
                }
            }

            // Calculate scale
            scale = 1f / maxOf(scaleW, scaleH)
            // The scaled size is truncated toward zero; for example, 401 at scale 0.5 gives 200.
            viewWidth = (width * scale).toInt()
            viewHeight = (height * scale).toInt()

            // Set measured dimensions
            setMeasuredDimension(viewWidth, viewHeight)
        } else {
            // Set default measured dimensions
            setMeasuredDimension(suggestedMinimumWidth, suggestedMinimumHeight)
        }
    }

    @SuppressLint("NewApi")
    override fun onScreenStateChanged(screenState: Int) {
        super.onScreenStateChanged(screenState)

        visible = screenState == SCREEN_STATE_ON

        checkVisible()
    }

    @SuppressLint("NewApi")
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        visible = visibility == VISIBLE

        checkVisible()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)

        visible = visibility == VISIBLE

        checkVisible()
    }

    /**
     * Set paused state
     *
     * @param paused The paused state
     */
    fun setPaused(paused: Boolean) {
        if (paused) pause() else resume()
    }

    companion object {
        /**
         * Fallback duration in milliseconds when the GIF reports none
         */
        private const val DEFAULT_MOVIE_VIEW_DURATION = 1000
    }
}
