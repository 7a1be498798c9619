/*
 * Serializable data record for an item that nests itself through subcategories and an optional
 * categories parent. Its images, zip file and flags come in through the primary constructor, while
 * two placeholder constructors fill id and category_id with -1 and the rest with zeros, empty
 * strings and nulls.
 */
package com.talrivo.pojos

import java.io.Serializable
import java.util.ArrayList

data class dataTemplate(
    val id: Int,
    val title: String,
    val name: String,
    val preview_image: Image?,
    val image: Image?,
    val zip_file: ZipFileUploadTemplate?,
    val category_id: Int,
    var paid: Int,
    var lock: Int,
    val status: Int,
    val subcategories: ArrayList<dataTemplate>,
    val home_featured_image: Image?,
    val home_featured: Int,
    val categories: dataTemplate?,
    val icon_banner_image: Image?,

    val link: String?,
    val pacakge: String?,

    val discription: String?,
    val text: String?,

    val featured_image: Image?,
    val created_at: String?,
    val updated_at: String?,
    val post_count: String?,
    val rate_link: String?,
    val rate_image: Image?,
    var app_ver: String? = null,
    var link_text: String? = null,
    var update_type: String? = null,
    var notice_message: String? = null,
    var force:Int=0

) : Serializable {
    /**
     * Properties declared in the body, unlike constructor ones, are left out of equals, hashCode,
     * toString and copy, so two items differing only here compare equal.
     */
    var isSelected = false
    var viewType: AdapterItemTypes = AdapterItemTypes.TYPE_ITEM
    constructor() : this(-1,"","",null,null,
        null,-1,0,0,0,ArrayList(),
        null,0,null,null,"","","",
        "",null,null,null,null,null,null) {
        viewType=AdapterItemTypes.TYPE_ITEM
    }
    /**
     * Same placeholder values as the no-argument constructor, but with the given view type;
     * app_ver through force keep their declared defaults.
     */
    constructor(viewType: AdapterItemTypes):this( -1,"","",null,null,
        null,-1,0,0,0,ArrayList(),
        null,0,null,null,"","","",
        "",null,null,null,null,null,null){
        this.viewType=viewType
    }

    var adapterPosition :Int = -1
    var rateImage = ""
    var rateLink = ""
    var packExist = 1

}
