// Stand-in for nl.dionsegijn.konfetti.ParticleSystem (konfetti, served only as an AAR): takes its
// settings and renders no particles; a burst starts it on its view until it is stopped.
package nl.dionsegijn.konfetti

import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

class ParticleSystem(val konfettiView: KonfettiView) {

    fun addColors(vararg colors: Int): ParticleSystem = this

    fun addShapes(vararg shapes: Shape): ParticleSystem = this

    fun addSizes(vararg possibleSizes: Size): ParticleSystem = this

    fun setDirection(minDegrees: Double, maxDegrees: Double): ParticleSystem = this

    fun setSpeed(minSpeed: Float, maxSpeed: Float): ParticleSystem = this

    fun setFadeOutEnabled(fade: Boolean): ParticleSystem = this

    fun setTimeToLive(timeInMs: Long): ParticleSystem = this

    fun setPosition(minX: Float, maxX: Float?, minY: Float, maxY: Float?): ParticleSystem = this

    fun burst(amount: Int) = konfettiView.start(this)

    fun stop() = konfettiView.stop(this)
}
