// Stand-in for nl.dionsegijn.konfetti.KonfettiView (konfetti, served only as an AAR): draws
// nothing; it builds particle systems and keeps those started (a burst) until they are stopped.
package nl.dionsegijn.konfetti

import android.content.Context
import android.util.AttributeSet
import android.view.View

class KonfettiView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val systems = mutableListOf<ParticleSystem>()

    fun build(): ParticleSystem = ParticleSystem(this)

    fun isActive(): Boolean = systems.isNotEmpty()

    fun start(particleSystem: ParticleSystem) {
        systems.add(particleSystem)
        invalidate()
    }

    fun stop(particleSystem: ParticleSystem) {
        systems.remove(particleSystem)
        invalidate()
    }
}
