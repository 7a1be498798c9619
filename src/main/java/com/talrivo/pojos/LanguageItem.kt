/*
 * Builds a list of LanguageItem entries from three parallel string-array resources, each entry
 * holding a name, a code and a translated-by string. A blank instance is created first. Calling
 * getLangauges on it fills that instance's own three lists and returns fresh items, which keep
 * empty lists.
 */
package com.talrivo.pojos

import android.content.Context
import com.talrivo.R
import java.io.Serializable
import java.util.ArrayList

class LanguageItem : Serializable {
    var languageName = ""
    var languageCode = ""
    var translatedBy = ""
    var isChecked = false
    var namesList: ArrayList<String> = ArrayList()
    var codesList: ArrayList<String> = ArrayList()
    var translatedByList: ArrayList<String> = ArrayList()

    constructor() {}
    constructor(languageName: String, languageCode: String, translatedBy: String) {
        this.languageName = languageName
        this.languageCode = languageCode
        this.translatedBy = translatedBy
    }

    /**
     * Each call reads the resources again and overwrites namesList, codesList and translatedByList
     * on this instance. The returned list is new on every call, so callers do not share it.
     */
    fun getLangauges(context: Context): ArrayList<LanguageItem> {
        // temp list
        val languages: ArrayList<LanguageItem> = ArrayList()
        // convert language names, codes, translated by from resources to list.
        namesList = context.resources.getStringArray(R.array.language_names).toList() as ArrayList<String>
        codesList = context.resources.getStringArray(R.array.language_codes).toList() as ArrayList<String>
        translatedByList = context.resources.getStringArray(R.array.translated_by).toList() as ArrayList<String>
        // store in language
        for (i in namesList.indices)
            // The loop runs over the names only. The codes and translated-by arrays must hold at
            // least as many entries, or indexing throws. For example, if the second name is
            // matched with the second code, it becomes the second item.
            languages.add(LanguageItem(namesList[i], codesList[i], translatedByList[i]))
        // return languages
        return languages
    }
}
