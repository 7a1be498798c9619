/*
 * Mutable serializable reminder with image path, image dimensions and a Long calendar time.
 */
package com.talrivo.pojos

import java.io.Serializable

class ReminderItem( var notificationAutoId: String, var imagePath: String, var imageWidth: Int, var imageHeight: Int, var calenderTime: Long, var customId: String): Serializable {
    /**
     * Defaults to -1 and is not a constructor parameter.
     */
    var adapterPosition: Int = -1



}
