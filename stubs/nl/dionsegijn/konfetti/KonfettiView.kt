// Stand-in for nl.dionsegijn.konfetti.KonfettiView (konfetti, served only as an AAR): draws
// nothing; it builds particle systems.
package nl.dionsegijn.konfetti

import android.content.Context
import android.util.AttributeSet
import android.view.View

class KonfettiView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    fun build(): ParticleSystem = ParticleSystem(this)
}
