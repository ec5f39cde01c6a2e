// Stand-in for nl.dionsegijn.konfetti.models.Size (konfetti, served only as an AAR).
package nl.dionsegijn.konfetti.models

data class Size(val sizeInDp: Int, val mass: Float = 5f)
