/*
 * Serializable content item: primary-constructor fields plus mutable display state (view type,
 * adapter position, rate image and link) that callers set after construction.
 */
package com.talrivo.pojos

import java.io.Serializable

/**
 * Generated equals, hashCode and copy use only these constructor values, so the body properties
 * below never affect equality, and copy resets them to their defaults.
 */
data class Data(val title:String, var ratio: String, val pacakge:String?, val right:String?, val left:String?,
                val mail:String?, val ads_type:String, val discription: String?, val icon_banner_image: ExtrasApiImage?,
                val category_id: Int, val created_at: String, val updated_at: String,
                var id: Int, var lock: Int, val rate_to_unlock: Int, var name: String, var paid: Int,
                val preview_image: ExtrasApiPreviewImage?, val image: Image?,
                val text: String?, val link: String?, val scheduled: Int, val status: Int,
                val zip_file_upload: ZipFileUpload?,
                val zip_wp_upload: ZipFileUpload?, val featured: Int):Serializable{
    var desc:String?=null
    var viewType = 0
    var adapterPosition=-1;
    var rateImage=""
    var rateLink=""

    // Placeholder item that only carries a view type
    constructor(viewType: Int):this("","","","", "",
        "", "","", null, -1,"",
        "",-1,-1,0,"",
        -1, null, null, null,
        null, -1,-1, null, null, 0){

        // Set after delegating because the body property starts at 0; two placeholders with
        // different view types still compare equal.
        this.viewType=viewType;
    }
}
