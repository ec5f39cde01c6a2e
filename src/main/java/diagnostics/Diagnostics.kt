/*
 * fail always throws IllegalStateException; its Nothing type lets it stand as an expression, e.g.
 * after ?:.
 */
package diagnostics

fun fail(message: String): Nothing = throw IllegalStateException(message)
