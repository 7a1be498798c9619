/*
 * ReactiveAndroid model for font_types. Each row is a named type of a font, points to its parent
 * through fontId and to a file through fontPath. isSelected and the loaded mTypeface have no
 * @Column.
 */
package com.talrivo.newdb

import android.graphics.Typeface
import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import database.AppDatabase
import java.io.Serializable

@Table(name = "font_types", database = AppDatabase::class)
class FontTypeTable : Model(), Serializable {
    @PrimaryKey
    val id: Long = -1

    /**
     * Holds the parent FontTable's id and is -1 until assigned.
     */
    @Column(name = "fontId")
    var fontId: Long = -1
    @Column(name = "typeName")
    var typeName: String = ""
    @Column(name = "fontPath")
    var fontPath: String = ""

    var isSelected: Boolean = false
    var mTypeface: Typeface? = null
}
