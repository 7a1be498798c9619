package com.talrivo.activities

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BottomPanelAdapter
import app.data.EditorState
import app.listeners.ActionDispatchClickListener
import app.listeners.CaseScrollClickListener
import app.listeners.DeferredSetupRunnable
import app.listeners.SubPanelItemClickListener2
import app.listeners.TextCaseClickListener
import app.listeners.ViewActionClickListener
import com.talrivo.R
import com.talrivo.pojos.BottomPanelItem

/**
 * The text tools: the text menu (add, delete, duplicate, font, colour, opacity, spacing, align,
 * format; SubPanelItemClickListener2 reads these positions) and the case buttons of the format
 * panel (upper, lower, title, none); then the preview button.
 */
internal fun WorkSpaceActivity.setupTextTools() {
    val icons = resources.obtainTypedArray(R.array.text_panel_icons)
    val names = resources.getStringArray(R.array.text_panel_names)
    val items = ArrayList<BottomPanelItem>()
    // Same loop as panelItems. SubPanelItemClickListener2 reads item positions, so
    // text_panel_names order must stay add, delete, duplicate, font, colour, opacity, spacing,
    // align, format.
    for (i in names.indices) items.add(BottomPanelItem(icons.getResourceId(i, 0), names[i]))
    icons.recycle()
    val menu = BottomPanelAdapter(this, items)
    menu.onItemClickListener = SubPanelItemClickListener2(this)
    findViewById<RecyclerView>(R.id.rv_menuholder).adapter = menu
    // The case buttons may be absent from the layout; a missing one simply gets no listener. Each
    // uses its own listener class and index, so neither can be swapped alone.
    findViewById<View>(R.id.tvCaseUpper)?.setOnClickListener(TextCaseClickListener(this, 0))
    findViewById<View>(R.id.tvCaseLower)?.setOnClickListener(CaseScrollClickListener(this, 0))
    findViewById<View>(R.id.tvCaseTitle)?.setOnClickListener(ActionDispatchClickListener(this, 2))
    findViewById<View>(R.id.tvCaseNone)?.setOnClickListener(ViewActionClickListener(this, 3))
    // The preview button (imviewAddImage -> PreviewActivity), the dash guides and the draw option
    findViewById<View>(R.id.layoutContainer).post(DeferredSetupRunnable(this, 1))
}

/** The text menu acts on the selected text (Duplicate copies it): it shows while a text is selected. */
internal fun WorkSpaceActivity.showTextMenu() {
    // Visible whenever EditorState.currentTemplate is non-null; a layout without rv_menuholder is
    // skipped.
    findViewById<View>(R.id.rv_menuholder)?.visibility = if (EditorState.currentTemplate != null) View.VISIBLE else View.GONE
}
