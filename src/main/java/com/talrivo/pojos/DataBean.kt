/*
 * Holds one serializable item that can nest further items through its data, categories,
 * subcategories and stickercategories fields, alongside image and zip references. Body properties
 * add mutable list-display state that is not part of equality, and a secondary constructor builds
 * a placeholder carrying only a view type.
 */
package com.talrivo.pojos

import java.io.Serializable

/**
 * Java serialization of an instance with non-null image or zip fields also requires those field
 * types to be Serializable.
 */
data class DataBean(val id: Int, val name: String, val image: Image?, var paid: Int, var lock: Int,
                    val featured: Int, val featured_at: String, val status: Int, val sort: Int,
                    val created_at: String, val updated_at: String, val deleted_at: String,
                    var data: ArrayList<DataBean>?, val categories: DataBean?
                    , val subcategories: ArrayList<DataBean>?, val category_id: Int,
                    val preview_image: Image?, val featured_image: Image?, val sticker_image: Image?, val home_featured: Int,
                    val folder_path: String, val zip_upload: ZipFileUpload?, val zip_wp_upload: ZipFileUpload?,
                    val text: String, val tags: String, val color: Int,
                    val update_type: String?=null, val app_ver: String?=null , val link: String?=null, val link_text: String? =null,
                    val force: Int=0,var bg_color: String?="", var stickercategories:ArrayList<DataBean>?) : Serializable {

    var viewType: Int = 0

    var adapterPosition: Int = -1

    var parentPosition: Int = -1

    var rateImage: String = ""

    var rateLink: String = ""

    var packExist: Int = 1

    /**
     * Fills the primary constructor with -1 ids, zeros, empty strings and nulls.
     */
    constructor(viewType: Int):
            this(-1,"",null,0,0,0,"",0,0,"","",""
            ,null,null,null,-1,null,
            null,null,0,"",null,null,"","",0,"","",
            "","",0,"",null)
    {
        // Must sit in the constructor body, because the property initializer sets viewType to 0
        // while the primary constructor runs.
        this.viewType = viewType
    }
}
