/*
 * start puts a Serializable FeedbackConfig into the launching intent. The activity reads it
 * lazily, on first use in onCreate, and applies its night mode. It then shows the events as
 * topics. On send it hands an e-mail draft to ExternalLinks and closes.
 */
package com.zenrolio.foundation.android.userinteraction.feedback

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.zenrolio.foundation.android.BaseActivity
import com.zenrolio.foundation.android.userinteraction.R
import utils.AppLabel
import utils.ExternalLinks

/**
 * Shows the feedback topics and a message box; send writes both in an e-mail to the configured
 * address.
 */
class FeedbackActivity : BaseActivity(R.layout.activity_feedback) {

    @Suppress("DEPRECATION")
    private val config by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(KEY_CONFIG, FeedbackConfig::class.java)!!
        } else {
            intent.getSerializableExtra(KEY_CONFIG) as FeedbackConfig
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is set before super.onCreate, which inflates the layout given to BaseActivity, so
        // the views come up in the chosen mode.
        delegate.localNightMode =
            if (config.isDarkTheme) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        super.onCreate(savedInstanceState)
        val topics = config.events.joinToString(", ")
        findViewById<TextView>(R.id.feedback_topics)!!.text = topics
        findViewById<TextView>(R.id.feedback_send)!!.setOnClickListener {
            // The message is read at click time, so text typed since onCreate is sent.
            val message = findViewById<EditText>(R.id.feedback_message)!!.text
            // The body is the topics, a blank line, then the message, e.g. "Bugs, Ads", a blank
            // line, "Slow start". With no events it begins with the blank line.
            ExternalLinks.sendEmail(
                this, config.email, getString(R.string.feedback_subject, AppLabel.of(this)), "$topics\n\n$message"
            )
            // ExternalLinks catches a missing mail app, so the screen closes whether or not a
            // draft opened.
            finish()
        }
    }

    companion object {
        private const val KEY_CONFIG = "KEY_FEEDBACK_CONFIG"

        fun start(context: Context, config: FeedbackConfig) =
            context.startActivity(Intent(context, FeedbackActivity::class.java).putExtra(KEY_CONFIG, config))
    }
}
