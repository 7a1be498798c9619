package tasks

import com.talrivo.activities.StickersActivity

/**
 * Delayed step of a load. Kind 3: a sticker load could not start for want of a connection, so
 * StickersActivity shows its no-internet message.
 */
class LoadRunnable(val owner: Any, val kind: Int) : Runnable {
    override fun run() {
        // Every kind reaches this branch; owner must be a StickersActivity.
        when (kind) {
            else -> (owner as StickersActivity).showNoInternetMessage()
        }
    }
}
