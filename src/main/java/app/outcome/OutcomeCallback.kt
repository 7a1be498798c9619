/*
 * Callback taking a string id, an integer type, an OutcomeEvent and an e3_2 handler.
 */
package app.outcome

import com.onesignal.e3_2

interface OutcomeCallback {
    fun report(id: String, type: Int, influence: OutcomeEvent, responseHandler: e3_2)
}
