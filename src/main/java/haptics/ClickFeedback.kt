/*
 * configure stores two flags, and play reads them on each call. play fetches the vibrator and
 * audio services from the application instance, so it must run after the application's onCreate
 * has set that instance.
 */
package haptics

import android.content.Context
import android.media.AudioManager
import android.os.VibrationEffect
import android.os.Vibrator
import com.zenrolio.foundation.android.FoundationApplication

/**
 * A short vibration and the click sound on a tap, each only when configured.
 */
class ClickFeedback {

    /**
     * Both flags start false, so play before configure does nothing.
     */
    private var isVibrationEnabled = false
    private var isSoundEnabled = false

    fun configure(isVibrationEnabled: Boolean, isSoundEnabled: Boolean) {
        this.isVibrationEnabled = isVibrationEnabled
        this.isSoundEnabled = isSoundEnabled
    }

    fun play() {
        val context = FoundationApplication.getInstance()
        // The vibration is a 20 ms one-shot at the default amplitude, and VibrationEffect needs
        // API 26.
        if (isVibrationEnabled) {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                .vibrate(VibrationEffect.createOneShot(20L, VibrationEffect.DEFAULT_AMPLITUDE))
        }
        if (isSoundEnabled) {
            (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                .playSoundEffect(AudioManager.FX_KEY_CLICK)
        }
    }
}
