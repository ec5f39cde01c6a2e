/*
 * The library's example app: an application that supplies the feedback config, and one screen
 * whose buttons open the consent screen, the rating screens and a bottom sheet, with each result
 * or handled error shown in a single text view. onCreate builds an ExceptionHandler whose
 * terminator calls finishAffinity and whose callback writes the handled id into status. Results
 * come back through onActivityResult, told apart by the RATING and SHEET request codes.
 * ExampleTest and the Start session drive this screen.
 */
package com.zenrolio.foundation.android.example

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrolio.foundation.android.ExceptionHandler
import com.zenrolio.foundation.android.FoundationApplication
import com.zenrolio.foundation.android.userconsent.AppInfo
import com.zenrolio.foundation.android.userconsent.Consent
import com.zenrolio.foundation.android.userinteraction.R
import com.zenrolio.foundation.android.userinteraction.dialog.BottomSheetDialog
import com.zenrolio.foundation.android.userinteraction.dialog.BottomSheetDialogConfig
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackConfig
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackConfigProvider
import com.zenrolio.foundation.android.userinteraction.rating.RatingConfig
import com.zenrolio.foundation.android.userinteraction.rating.RatingScreen
import lifecycle.Terminator
import logging.ErrorLogger

/** The library's example: its caller's application, which gives the feedback address. */
class ExampleApplication : FoundationApplication(), FeedbackConfigProvider {
    override val feedbackConfig = FeedbackConfig(email = "feedback@example.com")
}

/**
 * The library's example screen: installs the exception handler and opens the consent screen
 * (button1), the rating screen (button2) and the bottom sheet (button3); status shows the results.
 */
class ExampleActivity : Activity() {

    /**
     * The error callback names status before it is assigned; this works because the lambda reads
     * the property only when it is called.
     */
    private lateinit var status: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new handler is built on every onCreate, and this code does not keep the instance.
        ExceptionHandler(Terminator { finishAffinity() }, ErrorLogger())
            .setErrorCallback { id -> status.text = "handled error $id" }
        // The platform id text1 lets scripts and tests find status by an android id name.
        status = TextView(this).apply { id = android.R.id.text1 }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(status)
            addButton(android.R.id.button1, "Consent") {
                Consent.getInstance().show(this@ExampleActivity, AppInfo(PRIVACY_URL, PRIVACY_EMAIL), false)
            }
            addButton(android.R.id.button2, "Rate") { rate(RatingConfig(styleResId = R.style.Theme_Sheet, events = listOf("example"))) }
            addButton(android.R.id.button3, "Bottom sheet") {
                val config = BottomSheetDialogConfig(
                    title = "Welcome", message = "The library's bottom sheet.",
                    image = BottomSheetDialogConfig.Image(R.drawable.rating_face_5),
                    primaryButton = BottomSheetDialogConfig.Button(android.R.string.ok),
                    secondaryButton = BottomSheetDialogConfig.Button(android.R.string.cancel),
                    theme = R.style.Theme_Sheet, isConfettiEnabled = true
                )
                // The sheet is started with its config under the library's extra key, and its
                // answer returns under request code SHEET.
                this@ExampleActivity.startActivityForResult(Intent(this@ExampleActivity, BottomSheetDialog::class.java).putExtra(SHEET_CONFIG, config), SHEET)
            }
        })
        // A long press on Rate opens the other screen (EmpowerRatingScreen) with five stars chosen.
        findViewById<Button>(android.R.id.button2)!!.setOnLongClickListener {
            rate(RatingConfig(styleResId = R.style.Theme_Sheet, events = listOf("example"), useClassicScreen = false, isFiveStarsPreselected = true))
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }

    /**
     * The intent is built through the contract, but the screen is started with
     * startActivityForResult, so its answer arrives in onActivityResult, where parseResult reads
     * it.
     */
    private fun rate(config: RatingConfig) =
        startActivityForResult(RatingScreen.RatingContract().createIntent(this, config), RATING)

    private fun LinearLayout.addButton(buttonId: Int, label: String, onClick: () -> Unit) =
        addView(Button(context).apply { id = buttonId; text = label; setOnClickListener { onClick() } })

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code other than RATING is read as the sheet's; a missing intent shows
        // "sheet: null".
        status.text = when (requestCode) {
            RATING -> "rated: " + RatingScreen.RatingContract().parseResult(resultCode, data)
            else -> "sheet: " + data?.getSerializableExtra(SHEET_RESULT)
        }
    }

    /**
     * The request codes must differ; the two extra keys are literals that have to match the
     * library's own keys.
     */
    companion object {
        const val PRIVACY_URL = "https://example.com/privacy"
        const val PRIVACY_EMAIL = "privacy@example.com"
        private const val RATING = 1
        private const val SHEET = 2
        private const val SHEET_CONFIG = "com.zenrolio.foundation.android.userinteraction.EXTRA_CONFIG"
        private const val SHEET_RESULT = "com.zenrolio.foundation.android.userinteraction.BOTTOM_SHEET_RESULT"
    }
}
