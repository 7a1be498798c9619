/*
 * Settings payload where every section defaults to null except user_sync, which defaults to 0.
 */
package com.talrivo.pojos

import java.io.Serializable

data class SettingData(var user_sync:Int=0,val extra: Extras? = null,val rates: Any? = null,val appshare:dataTemplate? = null,val rate_app:dataTemplate? = null,val updates:dataTemplate? = null,val sale:ArrayList<Sale>? = null):Serializable
