/*
 * ReactiveAndroid model for the fonts table in AppDatabase. Only fontName and hasType carry
 * @Column. isSelected, selectedIndex and fontTypesList have no annotation and hold the in-memory
 * selection and the FontTypeTable children.
 */
package com.talrivo.newdb

import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.ConflictAction
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import database.AppDatabase
import java.io.Serializable

@Table(name = "fonts", database = AppDatabase::class)
class FontTable : Model(), Serializable {

    @PrimaryKey
    val id: Long = -1
    /**
     * With ConflictAction.FAIL, writing a null fontName makes the insert fail.
     */
    @Column(name = "fontName", onNullConflict = ConflictAction.FAIL)
    var fontName: String = ""
    @Column(name = "hasType")
    var hasType: Int = 0
    var isSelected: Boolean = false
    var selectedIndex: Int = 0

    var fontTypesList: ArrayList<FontTypeTable> = ArrayList()
}
