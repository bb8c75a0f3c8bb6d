/*
 * Shared no-op (Boolean) -> Unit for callers that ignore the result.
 */
package app.ads

object IgnoreBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {

    }

}
