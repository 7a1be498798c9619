/*
 * Immutable pairing of a nullable outcome id with a OneSignal influence channel.
 */
package app.outcome

import com.onesignal.influence.domain.OSInfluenceChannel

class ChannelOutcome(val outcomeId: String?, val channel: OSInfluenceChannel)
