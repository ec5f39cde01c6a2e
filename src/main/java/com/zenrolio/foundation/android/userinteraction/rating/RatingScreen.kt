/*
 * Shows a bottom-sheet rating dialog: after first layout the root springs up from below, the stars
 * are revealed, and each star tap updates the star tints, face image and caption. Picking five
 * stars also plays a scale-and-fireworks sequence. The submit button compares the chosen rating
 * with config.minRatingForStore. Below it, the sheet grows to fill the screen and hands off to the
 * feedback screen; at or above it, the store page opens and the activity finishes with RESULT_OK.
 * Configuration arrives as a parcelable under "KEY_CONFIG" and is read lazily, and coroutine steps
 * on lifecycleScope wait for each animator so that sequences run in order.
 */
package com.zenrolio.foundation.android.userinteraction.rating

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.util.TypedValueCompat
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import animations.doOnEnd
import animations.spring
import bindingdelegate.viewBinding
import com.airbnb.lottie.LottieAnimationView
import com.zenrolio.foundation.android.BaseActivity
import com.zenrolio.foundation.android.userinteraction.Events
import com.zenrolio.foundation.android.userinteraction.R
import com.zenrolio.foundation.android.userinteraction.databinding.ActivityRatingBinding
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackActivity
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackConfigProvider
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import formatting.StyledStrings
import haptics.ClickFeedback
import kotlin.coroutines.resume
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.logError
import logging.logEvent
import store.isStoreAvailable
import store.showStorePage
import themes.resolveColor
import transitions.RevealTransition
import transitions.SelectionTransition
import utils.unsafeLazy
import viewbinder.ActivityViewBinder

/**
 * All rating-dependent methods read selectedRating, so they must only run after selectRating has
 * set it to a value from 1 to 5.
 */
open class RatingScreen : BaseActivity(R.layout.activity_rating) {


    /**
     * The binding is bound to the first child of the content view, found through the lambda passed
     * to ActivityViewBinder.
     */
    private val binding: ActivityRatingBinding by viewBinding(
        ActivityViewBinder(ActivityRatingBinding::class.java) { activity: Activity ->
            // -1 means the binding root is the first child of the content view
            val rootViewId = -1
            if (rootViewId == -1) {
                val content = ActivityCompat.requireViewById<View>(this, android.R.id.content) as ViewGroup
                content.getChildAt(0)
            } else {
                ActivityCompat.requireViewById<View>(activity, rootViewId)
            }
        }::bind
    )

    /**
     * Configured in onCreate with the vibration and sound flags before any click listener can call
     * play.
     */
    private val clickFeedback = ClickFeedback()

    /**
     * Keeps the running fireworks coroutine so that ensureFireworks can tell whether a run is
     * still active and avoid starting an overlapping one.
     */
    private var fireworksJob: Job? = null

    /**
     * -1 means no star chosen yet; selectRating stores the tapped star's position plus one, so
     * valid values are 1 to 5.
     */
    private var selectedRating = -1

    /**
     * Keys 1 to 5 match selectedRating, and getValue throws for any other key, so the face updates
     * are only safe once a real rating is set.
     */
    private val faceStates = mapOf(
        1 to FaceState(R.drawable.rating_face_1, R.string.rating_text_1),
        2 to FaceState(R.drawable.rating_face_2, R.string.rating_text_2),
        3 to FaceState(R.drawable.rating_face_3, R.string.rating_text_3),
        4 to FaceState(R.drawable.rating_face_4, R.string.rating_text_4),
        5 to FaceState(R.drawable.rating_face_5, R.string.rating_text_5),
    )

    /**
     * Resolved lazily on first use, when the activity context can already supply resources.
     */
    private val colorLow by lazy {
        ContextCompat.getColor(this, R.color.rating_low)
    }

    private val colorHigh by lazy {
        ContextCompat.getColor(this, R.color.rating_high)
    }

    private val colorNeutral by lazy {
        ContextCompat.getColor(this, R.color.rating_neutral)
    }

    /**
     * Throws IllegalStateException through check when the extra is missing, and the cast fails if
     * the parcelable is some other type; onCreate reads it before super.onCreate.
     */
    private val config: RatingConfig by lazy {
        val key = "KEY_CONFIG"
        check(intent.hasExtra(key)) { "Intent does not contain a value with the key: $key." }
        IntentCompat.getParcelableExtra(intent, key, Parcelable::class.java) as RatingConfig
    }

    /**
     * Created on first use by goToIssues or openStore, over the storage object carried in config.
     */
    private val ratingHistory by unsafeLazy {
        RatingHistory(config.storage)
    }

    /**
     * Built fresh on every access from the current binding; addHeightAnimation fades these views
     * out while the sheet expands.
     */
    private val animatedViews: List<View>
        get() = buildList {
            addAll(starViews)
            add(binding.faceImage)
            add(binding.faceText)
        }

    /**
     * Ratings 1 and 2 give colorLow, and ratings 3 to 5 give colorHigh.
     */
    private val currentColor: Int
        get() = if (selectedRating < 3) {
            colorLow
        } else {
            colorHigh
        }

    private val starViews: List<ImageView>
        get() = with(binding) { listOf(star1, star2, star3, star4, star5) }

    /**
     * Back slides the sheet down and then finishes, rather than closing at once.
     */
    override fun onBackPressed() = animateOut()

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // When the config extra is missing on this API level, the method logs, calls
        // super.onCreate (the platform requires this even before finishing), and returns before
        // anything reads config, which would throw.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && !intent.hasExtra("KEY_CONFIG")) {
            logError("RD-1251", IllegalStateException("No rating config in intent"))
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        // Portrait is locked only when the config asks for it, and never on API level O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && config.forcePortrait) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        // Night mode and theme are applied before super.onCreate so the window and views are
        // created with them.
        delegate.localNightMode =
            if (config.isDarkTheme) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        setTheme(config.styleResId)
        super.onCreate(savedInstanceState)
        clickFeedback.configure(config.isVibrationEnabled, config.isSoundEnabled)
        // A transparent window background lets whatever lies behind the activity show around the
        // sheet.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setupViews()
    }

    /**
     * Grows the sheet from its own height to the root's height. Clearing topToTop frees the top
     * edge so the new height can take effect. As the fraction goes from 0 to 1, the stars, face
     * and caption fade to zero, and the drawable's interpolation shrinks the rounded corners. For
     * example, at fraction 0.25 the alpha is 0.75 and the corners are at three quarters of their
     * size.
     */
    private fun addHeightAnimation(animator: ValueAnimator) {
        animator.addUpdateListener { animation ->
            binding.background.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topToTop = ConstraintLayout.LayoutParams.UNSET
                height = animation.animatedValue as Int
            }
            for (view in animatedViews) {
                view.alpha = 1 - animation.animatedFraction
            }
            (binding.background.background as? MaterialShapeDrawable)?.interpolation = 1 - animation.animatedFraction
        }
    }

    /**
     * Both widths are captured when this is called, before the animator starts. For example, a 900
     * px sheet in a 1080 px root gives extraWidth 180, so at fraction 0.5 the width is 990.
     * Clearing startToStart lets the width grow.
     */
    private fun addWidthAnimation(animator: ValueAnimator) {
        val startWidth = binding.background.width
        val extraWidth = binding.root.width - startWidth
        animator.addUpdateListener { animation ->
            binding.background.updateLayoutParams<ConstraintLayout.LayoutParams> {
                startToStart = ConstraintLayout.LayoutParams.UNSET
                width = startWidth + (extraWidth * animation.animatedFraction).roundToInt()
            }
        }
    }

    /**
     * Suspends until the Lottie animation ends. A normal end resumes the coroutine, and a
     * cancelled animation cancels it. The listener removes itself so later plays do not reuse it,
     * and the isActive check skips a continuation that was already cancelled, whose cancellation
     * handler has stopped the animation.
     */
    private suspend fun awaitAnimationEnd(view: LottieAnimationView) {
        suspendCancellableCoroutine<Unit> { continuation ->
            continuation.invokeOnCancellation { view.cancelAnimation() }
            view.addAnimatorListener(object : AnimatorListenerAdapter() {
                private var endedSuccessfully = true

                override fun onAnimationCancel(animation: Animator) {
                    endedSuccessfully = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    animation.removeListener(this)
                    if (continuation.isActive) {
                        if (endedSuccessfully) {
                            continuation.resume(Unit)
                        } else {
                            continuation.cancel()
                        }
                    }
                }
            })
        }
    }

    /**
     * Springs the root down by the sheet's current height so it ends fully below its resting
     * place, then finishes in the spring's end callback.
     */
    private fun animateOut() {
        val height = binding.background.height.toFloat()
        binding.root
            .spring(DynamicAnimation.TRANSLATION_Y)
            .doOnEnd {
                finish()
            }
            .animateToFinalPosition(height)
    }

    /**
     * Wires the clicks, builds the sheet background, and schedules the slide-in for after the
     * first layout.
     */
    private fun setupViews() = with(binding) {
        touchOutside.setOnClickListener {
            animateOut()
        }
        // With five stars preselected, the stars get no click listeners, so the rating stays at 5.
        if (!config.isFiveStarsPreselected) {
            for (star in starViews) {
                star.setOnClickListener {
                    clickFeedback.play()
                    selectRating(it)
                }
            }
        }
        // Gives the sheet 30 dp rounded top corners, with the size converted using the system
        // display metrics.
        background.background = MaterialShapeDrawable(
            ShapeAppearanceModel.builder()
                .setTopLeftCorner(
                    CornerFamily.ROUNDED,
                    TypedValueCompat.dpToPx(30f, Resources.getSystem().displayMetrics)
                )
                .setTopRightCorner(
                    CornerFamily.ROUNDED,
                    TypedValueCompat.dpToPx(30f, Resources.getSystem().displayMetrics)
                )
                .build()
        ).also {
            it.fillColor = ColorStateList.valueOf(resolveColor(R.attr.ratingBackgroundColor))
        }
        // The fireworks view is sized only after star5 is laid out, because the star's size is
        // zero before that. For example, a 40 px star gives a 100 px square.
        star5.doOnLayout { star ->
            fireworks.updateLayoutParams {
                height = (star.height * 2.5f).toInt()
                width = (star.width * 2.5f).toInt()
            }
        }
        button.setOnClickListener {
            clickFeedback.play()
            // For example, with minRatingForStore 4, ratings 1 to 3 go to feedback and ratings 4
            // and 5 go to the store.
            if (selectedRating < config.minRatingForStore) {
                goToIssues()
            } else {
                openStore(this@RatingScreen)
            }
        }
        val rootView = root
        // Heights are only known after layout. The listener removes itself first, so the slide-in
        // setup runs once.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Offsetting the root by the sheet's height places the sheet just out of view at
                // its final spot before the spring brings it to zero.
                val translation = binding.background.height.toFloat()
                rootView.translationY = translation
                // Reveals the stars once during the slide and rounds the sheet's corners as it
                // arrives.
                val slideCallback = object : DynamicAnimation.OnAnimationUpdateListener {
                    private var isRevealed = false

                    private fun reveal() {
                        isRevealed = true
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(binding.root)
                        constraintSet.setVisibility(R.id.stars, View.VISIBLE)
                        if (!config.isFiveStarsPreselected) {
                            TransitionManager.beginDelayedTransition(binding.root, RevealTransition())
                        }
                        constraintSet.applyTo(binding.root)
                    }

                    // value runs from translation down to 0, so the interpolation rises from 0 to
                    // 1. For example, halfway in, the corners are at half size. The reveal is
                    // posted, so it runs on a later pass of the main loop, after this frame's
                    // callback.
                    override fun onAnimationUpdate(animation: DynamicAnimation<*>, value: Float, velocity: Float) {
                        // Show the stars once the sheet has slid most of the way in
                        if (value <= translation * 0.9f && !isRevealed) {
                            binding.root.post {
                                reveal()
                            }
                        }
                        (binding.background.background as? MaterialShapeDrawable)?.interpolation = 1 - value / translation
                    }
                }
                val slideIn = rootView.spring(DynamicAnimation.TRANSLATION_Y)
                // Cancels any run already in progress on this spring before adding the listener
                // and starting toward 0.
                slideIn.cancel()
                slideIn.addUpdateListener(slideCallback).animateToFinalPosition(0f)
            }
        })
        // The preselected five-star selection is posted, so it runs after setup has finished.
        if (config.isFiveStarsPreselected) {
            binding.star5.post {
                selectRating(binding.star5)
            }
        }
    }

    /**
     * Records a feedback action, disables the button so it cannot be tapped again, and expands the
     * sheet to fill the root. It then waits for the animator to end before opening feedback. If
     * the coroutine is cancelled, the animator is cancelled and openFeedback does not run.
     */
    private fun goToIssues(): Job = lifecycleScope.launch {
        ratingHistory.addAction(RatingAction.FEEDBACK)
        val animator = ValueAnimator.ofInt(binding.background.height, binding.root.height)
        animator.interpolator = FastOutSlowInInterpolator()
        addHeightAnimation(animator)
        addWidthAnimation(animator)
        disableSubmit()
        animator.start()
        suspendCancellableCoroutine<Unit> { continuation ->
            continuation.invokeOnCancellation { animator.cancel() }
            animator.addListener(object : AnimatorListenerAdapter() {
                private var endedSuccessfully = true

                override fun onAnimationCancel(animation: Animator) {
                    endedSuccessfully = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    animation.removeListener(this)
                    if (continuation.isActive) {
                        if (endedSuccessfully) {
                            continuation.resume(Unit)
                        } else {
                            continuation.cancel()
                        }
                    }
                }
            })
        }
        openFeedback()
    }

    /**
     * The store page opens only when a store is available for config.storeType. AppRatedEvent and
     * RESULT_OK are sent and the activity finishes in either case.
     */
    private fun openStore(context: Context): Job = lifecycleScope.launch {
        disableSubmit()
        ratingHistory.addAction(RatingAction.RATE_APP)
        delay(200L)
        if (isStoreAvailable(context, config.storeType)) {
            logEvent(RatingEvents.rated(selectedRating))
            showStorePage(context, config.storeType)
        }
        Events.send(AppRatedEvent)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Runs in sequence: star5 and the fireworks view grow to 1.5 times and shift over 180 ms; the
     * star squashes its X scale to 0 over 80 ms; the star's X scale grows back to 1.5 while the
     * Lottie fireworks play and are awaited; then the star is reset over 180 ms.
     */
    private fun playFireworksAnimation(): Job = lifecycleScope.launch {
        // The integer values are not used; only animatedFraction from 0 to 1 drives the listener.
        val scaleUp = ValueAnimator.ofInt(0, 1)
        scaleUp.interpolator = FastOutSlowInInterpolator()
        scaleUp.duration = 180L
        // Offsets scale with the star's size; the negative Y shifts the star and the fireworks up.
        val offsetX = TypedValueCompat.dpToPx(
            binding.star5.width * 0.06f,
            Resources.getSystem().displayMetrics
        )
        val offsetY = TypedValueCompat.dpToPx(
            -binding.star5.height * 0.06f,
            Resources.getSystem().displayMetrics
        )
        scaleUp.addUpdateListener { animation ->
            val star = binding.star5
            star.scaleX = animation.animatedFraction * 0.5f + 1.0f
            star.scaleY = animation.animatedFraction * 0.5f + 1.0f
            star.translationX = animation.animatedFraction * offsetX
            star.translationY = animation.animatedFraction * offsetY
            val fireworks = binding.fireworks
            fireworks.scaleX = animation.animatedFraction * 0.5f + 1.0f
            fireworks.scaleY = animation.animatedFraction * 0.5f + 1.0f
            fireworks.translationX = offsetX * animation.animatedFraction
            fireworks.translationY = offsetY * animation.animatedFraction
        }
        scaleUp.start()
        suspendCancellableCoroutine<Unit> { continuation ->
            continuation.invokeOnCancellation { scaleUp.cancel() }
            scaleUp.addListener(object : AnimatorListenerAdapter() {
                private var endedSuccessfully = true

                override fun onAnimationCancel(animation: Animator) {
                    endedSuccessfully = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    animation.removeListener(this)
                    if (continuation.isActive) {
                        if (endedSuccessfully) {
                            continuation.resume(Unit)
                        } else {
                            continuation.cancel()
                        }
                    }
                }
            })
        }

        val shrink = ObjectAnimator.ofFloat(binding.star5, View.SCALE_X, 0.0f)
        shrink.interpolator = FastOutSlowInInterpolator()
        shrink.duration = 80L
        shrink.start()
        suspendCancellableCoroutine<Unit> { continuation ->
            continuation.invokeOnCancellation { shrink.cancel() }
            shrink.addListener(object : AnimatorListenerAdapter() {
                private var endedSuccessfully = true

                override fun onAnimationCancel(animation: Animator) {
                    endedSuccessfully = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    animation.removeListener(this)
                    if (continuation.isActive) {
                        if (endedSuccessfully) {
                            continuation.resume(Unit)
                        } else {
                            continuation.cancel()
                        }
                    }
                }
            })
        }

        // This animator is not awaited, so it runs alongside the fireworks playback.
        val grow = ObjectAnimator.ofFloat(binding.star5, View.SCALE_X, 1.5f)
        grow.interpolator = FastOutSlowInInterpolator()
        grow.duration = 80L
        grow.start()
        binding.fireworks.playAnimation()
        awaitAnimationEnd(binding.fireworks)

        // Only star5's scale and translation are restored; the fireworks view keeps its enlarged
        // scale and shift.
        val reset = binding.star5.animate()
            .setInterpolator(FastOutSlowInInterpolator())
            .setDuration(180L)
            .scaleY(1.0f)
            .scaleX(1.0f)
            .translationY(0.0f)
            .translationX(0.0f)
        suspendCancellableCoroutine<Unit> { continuation ->
            continuation.invokeOnCancellation { reset.cancel() }
            reset.withEndAction {
                continuation.resume(Unit)
            }
        }
    }

    /**
     * A rerun starts only when no job exists or the last one has finished, so selecting five again
     * during playback does not restart it.
     */
    private fun ensureFireworks() {
        val job = fireworksJob
        if (job == null || !job.isActive) {
            fireworksJob = playFireworksAnimation()
        }
    }

    private fun disableSubmit() {
        binding.button.isEnabled = false
    }

    /**
     * overridePendingTransition(0, 0) removes the window transition, since the sheet already fills
     * the screen when feedback opens.
     */
    private fun openFeedback() {
        launchFeedback()
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * Callers must pass a star view, because any other view gives index 0, which faceStates
     * rejects. Tapping the selected star again does nothing. beginDelayedTransition is called
     * before the ConstraintSet is applied so that the visibility changes animate.
     */
    private fun selectRating(view: View) {
        val clickIndex = starViews.indexOf(view) + 1
        if (selectedRating == clickIndex) {
            return
        }
        selectedRating = clickIndex
        TransitionManager.beginDelayedTransition(binding.root, SelectionTransition())
        ConstraintSet().apply {
            clone(binding.root)
            setVisibility(R.id.rate_hint, View.INVISIBLE)
            setVisibility(R.id.title, View.INVISIBLE)
            setVisibility(R.id.face_text, View.VISIBLE)
            setVisibility(R.id.face_image, View.VISIBLE)
            setVisibility(R.id.button, View.VISIBLE)
            updateStars()
            updateFaceImage()
            updateFaceText()
            // In preselected mode the caption stays hidden and the combined title and message are
            // shown instead.
            if (config.isFiveStarsPreselected) {
                setVisibility(R.id.face_text, View.GONE)
                setVisibility(R.id.message, View.VISIBLE)
            }
            applyTo(binding.root)
        }
    }

    /**
     * Tints the first selectedRating stars and clears the rest. For example, rating 3 tints stars
     * 1 to 3 with colorHigh and clears stars 4 and 5. The tint is posted, so it lands after the
     * transition has started.
     */
    private fun updateStars() {
        for (star in starViews.take(selectedRating)) {
            star.post {
                star.setColorFilter(currentColor)
            }
        }
        for (star in starViews.takeLast(starViews.size - selectedRating)) {
            star.clearColorFilter()
        }
        if (selectedRating == 5 && !config.isFiveStarsPreselected) {
            ensureFireworks()
        }
    }

    private fun updateFaceImage() {
        if (!config.isFiveStarsPreselected) {
            val face = faceStates.getValue(selectedRating)
            binding.faceImage.setImageResource(face.faceRes)
        } else {
            binding.faceImage.setImageResource(R.drawable.rating_face_5)
        }
    }

    /**
     * In preselected mode, the message combines a styled title and the body text on separate
     * lines.
     */
    private fun updateFaceText() {
        if (config.isFiveStarsPreselected) {
            binding.message.text = TextUtils.concat(
                StyledStrings.fromResource(this, R.string.rating_five_stars_title), "\n",
                getString(R.string.rating_five_stars_message)
            )
        } else {
            val face = faceStates.getValue(selectedRating)
            binding.faceText.setText(face.faceTextRes)
        }
        // Ratings 1 and 2 colour the caption with colorLow, and ratings 3 to 5 use colorNeutral.
        val color = when (selectedRating) {
            1, 2 -> currentColor
            else -> colorNeutral
        }
        binding.faceText.setTextColor(color)
    }

    /**
     * Topics are the config events plus the rating as text. For example, events ["a"] with rating
     * 2 give ["a", "2"]. The application must implement FeedbackConfigProvider, or the cast
     * throws.
     */
    private fun launchFeedback() {
        val config = config
        val topics = buildList {
            addAll(config.events)
            add(selectedRating.toString())
        }
        FeedbackActivity.start(
            this,
            (application as FeedbackConfigProvider).feedbackConfig.copy(
                isDarkTheme = config.isDarkTheme,
                events = topics,
                rating = selectedRating,
                purchaseConfig = config.purchaseConfig,
                isVibrationEnabled = config.isVibrationEnabled,
                isSoundEnabled = config.isSoundEnabled,
                isSingleFeedbackStage = config.isSingleFeedbackStage
            )
        )
    }

    private data class FaceState(
        val faceRes: Int,
        val faceTextRes: Int
    )

    /**
     * Launches the rating flow with a RatingConfig and reports true only when the activity returns
     * RESULT_OK.
     */
    class RatingContract : ActivityResultContract<RatingConfig, Boolean>() {
        override fun createIntent(context: Context, input: RatingConfig): Intent {
            return buildIntent(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return resultCode == Activity.RESULT_OK
        }

        companion object {

            /**
             * Both screens receive the config under the same "KEY_CONFIG" key, which
             * RatingScreen's config property reads back.
             */
            fun buildIntent(context: Context, input: RatingConfig): Intent {
                return if (input.useClassicScreen) {
                    Intent(context, RatingScreen::class.java).apply {
                        putExtra("KEY_CONFIG", input)
                    }
                } else {
                    Intent(context, EmpowerRatingScreen::class.java).apply {
                        putExtra("KEY_CONFIG", input)
                    }
                }
            }
        }
    }

    companion object
}
