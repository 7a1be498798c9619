/*
 * Looks up ReActiveAndroid font rows by name and font-type rows by type name and font id; every
 * call runs a fresh query and fetches all matching rows.
 */
package app.fonts

import com.reactiveandroid.query.Select
import com.talrivo.newdb.FontTable
import com.talrivo.newdb.FontTypeTable

/**
 * Look-ups on the ReActiveAndroid font tables used when fonts are imported.
 */
object FontDao {

    @JvmStatic
    fun getFontByName(fontName: String): FontTable? {
        // Several rows with one name give the first fetched; none gives null.
        return Select.from(FontTable::class.java).where("fontName = ?", fontName).fetch().firstOrNull()
    }

    @JvmStatic
    fun isFontExist(fontName: String): Boolean = getFontByName(fontName) != null

    @JvmStatic
    fun isFontTypeExist(typeName: String, fontId: Long): Boolean {
        return Select.from(FontTypeTable::class.java)
            .where("typeName = ? AND fontId = ?", typeName, fontId).fetch().isNotEmpty()
    }
}
