/*
 * ReactiveAndroid model for the stickerCategory table. Each row holds a serverId kept as text,
 * separate from the Long local id, plus a name and a path. Writing a null name makes the insert
 * fail under ConflictAction.FAIL.
 */
package com.talrivo.newdb

import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.ConflictAction
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import database.AppDatabase
import java.io.Serializable

@Table(name = "stickerCategory", database = AppDatabase::class)
class StickerCategoryTable : Model(), Serializable {
    @PrimaryKey
    val id: Long = -1
    @Column(name = "serverId")
    var serverId: String = ""
    @Column(name = "name", onNullConflict = ConflictAction.FAIL)
    var name: String = ""
    @Column(name = "path")
    var path: String = ""
}
