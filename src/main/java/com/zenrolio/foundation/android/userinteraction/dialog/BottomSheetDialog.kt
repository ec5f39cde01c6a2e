/*
 * Shows a bottom sheet as its own activity, driven by a BottomSheetDialogConfig read from the
 * launching intent. onCreate applies the config's night mode and theme before the layout is
 * inflated, then shows or hides the image, title, message and two buttons. A one-shot layout
 * listener slides the sheet up once sizes are known, and may fire a confetti burst when that ends.
 * Back press and every click listener set here close through dismissWithAnimation, which springs
 * the root down and calls finish when the spring ends; finish returns the recorded ButtonChoice
 * and sends a dismissal event.
 */
package com.zenrolio.foundation.android.userinteraction.dialog

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import animations.doOnEnd
import animations.spring
import com.zenrolio.foundation.android.BaseActivity
import com.zenrolio.foundation.android.userinteraction.Events
import com.zenrolio.foundation.android.userinteraction.R
import com.zenrolio.foundation.android.userinteraction.databinding.ActivityBottomSheetBinding
import delegates.viewBinding
import feedback.FeedbackPlayer
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import viewbinder.ActivityViewBinder

public class BottomSheetDialog() : BaseActivity(R.layout.activity_bottom_sheet) {

    /**
     * Choice handed back to the caller; NONE is kept when the sheet closes without a button press.
     */
    public enum class ButtonChoice {
        NONE,
        PRIMARY,
        SECONDARY
    }

    /**
     * The id -1 makes ContentViewFinder return the first child of the activity's content frame, so
     * the binding root is the inflated layout itself rather than a view looked up by id.
     */
    private val binding: ActivityBottomSheetBinding by viewBinding(
        this,
        ActivityViewBinder(ActivityBottomSheetBinding::class.java, ContentViewFinder(-1, this))::bind
    )
    /**
     * Built on first access from the EXTRA_CONFIG intent extra; onCreate reads it before
     * super.onCreate, so a missing extra fails in ConfigExtractor before any view exists.
     */
    private val config: BottomSheetDialogConfig by lazy(ConfigExtractor(this, EXTRA_CONFIG))
    private val feedbackPlayer = FeedbackPlayer()
    /**
     * Only onButtonClick changes this; finish puts whatever it holds into the result intent.
     */
    private var result: ButtonChoice = ButtonChoice.NONE

    /**
     * Lazy because it needs the binding and drawables, which exist only after the layout is set;
     * the first access is either SlideInAction after the slide-in or stop() on dismissal.
     */
    private val confetti by lazy {

        // colors
        val firework1Color = 15752562
        val firework2Color = 16770400
        val comet1Color = 13760511
        val comet2Color = 6010319

        // drawables
        val starDrawable = checkNotNull(ContextCompat.getDrawable(this@BottomSheetDialog, R.drawable.confetti_star))
        val sparkDrawable = checkNotNull(ContextCompat.getDrawable(this@BottomSheetDialog, R.drawable.confetti_spark))
        val lineDrawable = checkNotNull(ContextCompat.getDrawable(this@BottomSheetDialog, R.drawable.confetti_line))

        // shapes
        val circleShape = Shape.Circle
        val squareShape = Shape.Square
        val starShape = Shape.DrawableShape(starDrawable)
        val sparkShape = Shape.DrawableShape(sparkDrawable)
        val lineShape = Shape.DrawableShape(lineDrawable)

        // sizes
        val circleSize12 = Size(12, 6f)
        val starSize10 = Size(10, 5f)
        val sparkSize8 = Size(8, 4f)

        binding.konfettiView.build()
            .addColors(
                firework1Color,
                firework2Color,
                comet1Color,
                comet2Color
            )
            .addShapes(
                circleShape,
                squareShape,
                starShape,
                sparkShape,
                lineShape
            )
            .addSizes(
                circleSize12,
                starSize10,
                sparkSize8
            )
            .setDirection(0.0, 359.0)
            .setTimeToLive(1500L)
            .setFadeOutEnabled(true)
            .setSpeed(2f, 5f)
    }

    /**
     * RESULT_OK is set on every finish, even when result is NONE, so callers tell outcomes apart
     * by the BOTTOM_SHEET_RESULT extra, not by the result code; the enum goes in as a Serializable
     * extra.
     */
    override fun finish() {

        setResult(
            RESULT_OK,
            Intent().putExtra(
                BOTTOM_SHEET_RESULT,
                result
            )
        )

        // Sent on every finish, after the result has been set.
        Events.send(BottomSheetDismissedEvent)

        super.finish()
    }

    /**
     * Back press does not close at once; it runs the same slide-out as the other close paths, and
     * the activity finishes when the spring ends.
     */
    override fun onBackPressed(): Unit = dismissWithAnimation()

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {

        // the orientation is not requested on API 26
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        // The night-mode value and the theme must be set before super.onCreate so the first
        // inflation uses them.
        delegate.setLocalNightMode(
            when (config.isDarkTheme) {
                true -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_NO
            }
        )

        setTheme(config.theme)

        super.onCreate(savedInstanceState)

        // Only on a fresh creation, so a recreation from saved state does not send a second shown
        // event.
        if (savedInstanceState == null) {
            Events.send(BottomSheetShownEvent)
        }

        with(window) {
            // A transparent window background lets the activity behind show around the sheet.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Feedback is set up from the vibration and sound flags; play() is later called by the
        // navigation and button handlers only.
        feedbackPlayer.setup(config.isVibrationEnabled, config.isSoundEnabled)
        setupViews()
    }

    private fun setupViews() {

        with(binding) {

            // When the flag is false, touchOutside gets no click listener here.
            if (config.closeOnTouchOutside) {
                touchOutside.setOnClickListener { onCloseClick(this@BottomSheetDialog) }
            }

            // Unlike an outside touch, navigation plays feedback first; neither changes result.
            toolbar.setNavigationOnClickListener { onNavigationClick(this@BottomSheetDialog) }

            image.visibility = when (config.image) {
                null -> View.GONE
                else -> View.VISIBLE
            }

            config.image?.let { image.setImageResource(it.resId) }

            title.text = config.title

            message.visibility = when (config.message) {
                null -> View.GONE
                else -> View.VISIBLE
            }

            message.text = config.message

            // Each button is shown only when its config entry is non-null; a hidden button still
            // gets the shared listener below.
            primaryButton.visibility = when (config.primaryButton) {
                null -> View.GONE
                else -> View.VISIBLE
            }

            config.primaryButton?.let {
                primaryButton.setText(getString(it.textResId))
            }

            secondaryButton.visibility = when (config.secondaryButton) {
                null -> View.GONE
                else -> View.VISIBLE
            }

            config.secondaryButton?.let {
                secondaryButton.setText(getString(it.textResId))
            }

            // Both buttons share onButtonClick, which tells them apart by comparing the clicked
            // view with the binding's fields.
            listOf(primaryButton, secondaryButton).forEach {
                it.setOnClickListener { view -> onButtonClick(this@BottomSheetDialog, view) }
            }

            // The listener goes on the root so the slide-in starts after a layout pass, when the
            // container height is known; it removes itself on its first call.
            with(root) {
                // perform sliding from the bottom
                viewTreeObserver
                    .addOnGlobalLayoutListener(
                        SlideInLayoutListener(
                            this,
                            this@BottomSheetDialog,
                            binding
                        )
                    )
            }
        }
    }

    private fun dismissWithAnimation() {

        // Calling stop here builds the lazy confetti if it was never used, so the Konfetti view
        // and drawables are needed even when confetti is disabled.
        confetti.stop()

        with(binding) {
            // The offset is the container height, the same value SlideInLayoutListener starts
            // from, so the sheet leaves the way it came; finish is passed to run after the spring.
            slideOut(root, container.height.toFloat()) { finish() }
        }
    }

    /**
     * Springs the view's translationY to offset, passing andThen to doOnEnd before the animation
     * is started.
     */
    private fun slideOut(view: View, offset: Float, andThen: () -> Unit) {
        view.spring(DynamicAnimation.TRANSLATION_Y)
            .doOnEnd(andThen)
            .animateToFinalPosition(offset)
    }

    companion object {

        private const val EXTRA_CONFIG = "com.zenrolio.foundation.android.userinteraction.EXTRA_CONFIG"

        private const val BOTTOM_SHEET_RESULT = "com.zenrolio.foundation.android.userinteraction.BOTTOM_SHEET_RESULT"

        /**
         * These internal accessors let SlideInLayoutListener and SlideInAction reach private state
         * without making it public.
         */
        internal fun bindingOf(activity: BottomSheetDialog) = activity.binding

        internal fun confettiOf(activity: BottomSheetDialog) = activity.confetti

        internal fun configOf(activity: BottomSheetDialog) = activity.config

        /**
         * An outside touch closes without feedback and without changing result.
         */
        private fun onCloseClick(activity: BottomSheetDialog) {

            activity.dismissWithAnimation()
        }

        private fun onNavigationClick(activity: BottomSheetDialog) {

            with(activity) {

                feedbackPlayer.play()

                dismissWithAnimation()
            }
        }

        private fun onButtonClick(activity: BottomSheetDialog, button: View) {

            with(activity) {

                feedbackPlayer.play()

                with(binding) {
                    // Compared by reference with the binding's buttons; any other view maps to
                    // NONE.
                    result = when (button) {
                        primaryButton -> ButtonChoice.PRIMARY
                        secondaryButton -> ButtonChoice.SECONDARY
                        else -> ButtonChoice.NONE
                    }
                }

                // The event carries the choice just stored and is sent before the slide-out
                // starts, so it comes ahead of BottomSheetDismissedEvent.
                Events.send(BottomSheetButtonClickEvent(result))

                dismissWithAnimation()
            }
        }
    }
}
