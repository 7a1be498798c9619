/*
 * Holds one favourite entry as three string identifiers and its raw JSON text, with an
 * adapterPosition kept alongside.
 */
package com.talrivo.pojos

import java.io.Serializable

class FavouriteItem : Serializable {
    constructor(dbId: String, serverId: String, tempId: String, favJson: String) {
        this.dbId = dbId
        this.serverId = serverId
        this.tempId = tempId
        this.favJson = favJson
    }

    var dbId: String = ""
    var serverId: String = ""
    var tempId: String = ""
    var favJson: String = ""
    /**
     * The constructor never sets this, so it stays -1 until assigned.
     */
    var adapterPosition: Int =-1
}
