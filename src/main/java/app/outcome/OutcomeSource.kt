/*
 * Mutable holder of two nullable z values, direct and indirect; toString prints both inside an
 * OSOutcomeSource{...} label.
 */
package app.outcome

import com.android.billingclient.api.z

class OutcomeSource(var directBody: z?, var indirectBody: z?) {

    override
    fun toString(): String {
        return "OSOutcomeSource{" +
                "directBody=" + directBody +
                ", indirectBody=" + indirectBody +
                '}'
    }
}
