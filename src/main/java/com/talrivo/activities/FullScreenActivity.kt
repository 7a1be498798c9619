/*
 * Shows the image file named by the path extra with Glide and wires the close button.
 */
package com.talrivo.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.talrivo.R
import app.listeners.AdCardClickListener
import java.io.File

/**
 * One saved image, full screen, from the "path" extra; the close button finishes the screen.
 */
class FullScreenActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen)
        val path = intent.getStringExtra("path") ?: ""
        val imageView = findViewById<ImageView>(R.id.imageViewFullScreen)
        // An empty path or a file that no longer exists leaves the image view blank, but the
        // screen still opens.
        if (path.isNotEmpty() && File(path).exists()) {
            Glide.with(this).load(File(path)).into(imageView)
        }
        findViewById<View>(R.id.imageViewClose).setOnClickListener(AdCardClickListener(this, 1))
    }

    companion object {
        const val ZERO_INT = 0
    }
}
