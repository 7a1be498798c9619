/*
 * Edits one text item in a full-screen field, filled from the launching intent's font, textIndex,
 * text and align extras. onCreate sets the text, gravity and font, then attaches the touch,
 * help-click and StickerTextWatcher listeners. It shows text_help only while the field holds
 * non-blank text. After the first layout pass it toggles the soft keyboard once.
 */
package com.talrivo.activities

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrivo.R
import app.data.AppConstants
import app.data.FileStore
import app.listeners.NoOpTouchListener2
import app.listeners.StickerTextWatcher
import app.listeners.ToolClickListener
import java.io.File

class TextWorkSpaceActivity : BaseActivity() {
    companion object {
        const val MAX_UNUSED = 0
    }

    /**
     * Exposed as a plain field to Java callers; it holds the index passed in the intent.
     */
    @JvmField
    var textIndex = 0
    var alignment = 0
    @JvmField
    var text = ""
    var fontName = ""
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_work_space)
        // Each extra is required: a missing bundle, font or text throws here, and missing int
        // extras read as 0.
        this.fontName = this.getIntent().getExtras()!!.getString("font")!!
        this.textIndex = this.getIntent().getExtras()!!.getInt("textIndex")
        this.text = this.getIntent().getExtras()!!.getString("text")!!
        this.alignment = this.getIntent().getExtras()!!.getInt("align")
        // The watermark_maker string, in any letter case, is treated as a placeholder, so the
        // field opens empty instead of showing it.
        if (this.text.equals(this.getString(R.string.watermark_maker), ignoreCase = true)) {
            findViewById<AppCompatEditText>(R.id.fgGuide).setText("")
        } else {
            findViewById<AppCompatEditText>(R.id.fgGuide).setText(text)
            // Places the cursor after the last character.
            findViewById<AppCompatEditText>(R.id.fgGuide).setSelection(text.length)
        }
        // 0 maps to start, 1 to centre and 2 to end; any other value keeps the layout's gravity.
        when (this.alignment) {
            0 -> findViewById<AppCompatEditText>(R.id.fgGuide).setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
            1 -> findViewById<AppCompatEditText>(R.id.fgGuide).setGravity(Gravity.CENTER)
            2 -> findViewById<AppCompatEditText>(R.id.fgGuide).setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
        }
        val path = FileStore.findFontFile(this.getActivity(), this.fontName)
        // An empty path or a file that does not exist keeps the default typeface.
        if (!path.isEmpty() && File(path).exists()) {
            val fontFile = File(path)
            val font: Typeface
            font = Typeface.createFromFile(fontFile)
            findViewById<AppCompatEditText>(R.id.fgGuide).setTypeface(font)
        }
        findViewById<AppCompatEditText>(R.id.fgGuide).setOnTouchListener(NoOpTouchListener2.instance)
        findViewById<LinearLayout>(R.id.text_help).setOnClickListener(ToolClickListener(this, 1))
        findViewById<AppCompatEditText>(R.id.fgGuide).addTextChangedListener(StickerTextWatcher(this))
        // Blank text such as three spaces trims to length 0, so the help view is hidden.
        if (findViewById<AppCompatEditText>(R.id.fgGuide).getText().toString().trim().length > 0) findViewById<LinearLayout>(R.id.text_help).setVisibility(View.VISIBLE)
        else findViewById<LinearLayout>(R.id.text_help).setVisibility(View.GONE)
        findViewById<ConstraintLayout>(R.id.workspace).getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removes itself first, so the keyboard is toggled only after the first layout and
                // not on every later one.
                findViewById<ConstraintLayout>(R.id.workspace).getViewTreeObserver().removeOnGlobalLayoutListener(this)
                AppConstants.toggleKeyboard(getActivity())
            }
        })
    }
}
