/*
 * Reports sign-in analytics through StatsReporter.logMapEvent. Each call sends a fixed event name
 * with a new map of action and type; the gold-pop event also carries attr.
 */
package drabetia

import drabetia.StatsReporter.logMapEvent
import java.util.HashMap

object SignStatistics {

    fun trackSignIn(action: String, type: String) {
        val dataMap = HashMap<String, String>().apply {
            put("action", action)
            put("type", type)
        }
        logMapEvent("_ZS_fkdcy_sign_in", dataMap)
    }

    fun trackGoldPop(action: String, type: String, attr: String) {
        val dataMap = HashMap<String, String>().apply {
            put("action", action)
            put("type", type)
            put("attr", attr)
        }
        logMapEvent("_ZS_fkdcy_sign_gold_pop", dataMap)
    }

}
