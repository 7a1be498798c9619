/*
 * Wraps SettingData together with a boolean status and a Long server time.
 */
package com.talrivo.pojos

import java.io.Serializable

data class SettingContent(val data: SettingData, val status: Boolean,val server_time:Long):Serializable
