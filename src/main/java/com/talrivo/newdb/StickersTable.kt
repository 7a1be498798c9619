/*
 * ReactiveAndroid model for the stickers table. Each row gives a sticker's server id, its category
 * by both catId and catName, a name, a path and a background colour string.
 */
package com.talrivo.newdb

import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import database.AppDatabase
import java.io.Serializable

@Table(name = "stickers", database = AppDatabase::class)
class StickersTable : Model(), Serializable {
    @PrimaryKey
    val id: Long = -1
    @Column(name = "serverId")
    var serverId: String = ""
    @Column(name = "catId")
    var catId: Long = -1
    @Column(name = "catName")
    var catName: String = ""
    @Column(name = "name")
    var name: String = ""
    @Column(name = "path")
    var path: String = ""
    /**
     * paid, isColor and lock are Int flags stored as numbers, each 0 unless set.
     */
    @Column(name = "paid")
    var paid: Int = 0
    @Column(name = "bg_color")
    var bgColor: String = ""
    @Column(name = "isColor")
    var isColor: Int = 0
    @Column(name = "lock")
    var lock: Int = 0
}
