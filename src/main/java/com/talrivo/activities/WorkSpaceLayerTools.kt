package com.talrivo.activities

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BottomPanelAdapter
import app.listeners.ActionClickListener3
import app.listeners.ToolbarClickListener
import app.listeners.WorkSpaceItemClickListener
import app.listeners.WorkSpacePanelClickListener
import com.talrivo.R
import com.talrivo.pojos.BottomPanelItem

/**
 * The layer tools: the sticker button (StickersActivity, result 9999), the several-photo pick for the
 * empty slots (result 12), the selected sticker's panel (PanelUpdateTask, its position as the mode) and
 * the photo slots' panel (WorkSpacePanelClickListener mode 0).
 */
internal fun WorkSpaceActivity.setupLayerTools() {
    // Button index 0 of ToolbarClickListener opens the sticker picker; changing the index changes
    // which toolbar action runs.
    findViewById<View>(R.id._IMGV_STICKER).setOnClickListener(ToolbarClickListener(this, 0))
    findViewById<View>(R.id.imgAddPhotos).setOnClickListener(ActionClickListener3(this, 1))
    // The selected sticker's tool is chosen by its position, so reordering sticker_panel_icons or
    // sticker_panel_names changes what each item does.
    val stickerPanel = BottomPanelAdapter(this, panelItems(R.array.sticker_panel_icons, R.array.sticker_panel_names))
    stickerPanel.onItemClickListener = WorkSpaceItemClickListener(this, false, false, false)
    findViewById<RecyclerView>(R.id.panelRecyclerView).adapter = stickerPanel
    val maskPanel = BottomPanelAdapter(this, panelItems(R.array.mask_panel_icons, R.array.mask_panel_names))
    maskPanel.onItemClickListener = WorkSpacePanelClickListener(this, 0)
    findViewById<RecyclerView>(R.id.rv_panel).adapter = maskPanel
}

/** The photo tools show while the template has photo slots. */
internal fun WorkSpaceActivity.showPhotoTools() {
    // The photo panel and the add-photos button share one visibility, keyed only on whether
    // maskList has any slots.
    val visibility = if (maskList.isEmpty()) View.GONE else View.VISIBLE
    findViewById<View>(R.id.rv_panel).visibility = visibility
    findViewById<View>(R.id.imgAddPhotos).visibility = visibility
}

/** The sticker tools show while a sticker is selected. */
internal fun WorkSpaceActivity.showStickerTools(show: Boolean) {
    findViewById<View>(R.id.panelRecyclerView).visibility = if (show) View.VISIBLE else View.GONE
}

/** A panel's tools from its arrays of icons and names. */
internal fun WorkSpaceActivity.panelItems(iconsId: Int, namesId: Int): ArrayList<BottomPanelItem> {
    val icons = resources.obtainTypedArray(iconsId)
    val names = resources.getStringArray(namesId)
    val items = ArrayList<BottomPanelItem>()
    // The names array sets the item count; an icon entry that holds no resource gives id 0.
    for (i in names.indices) items.add(BottomPanelItem(icons.getResourceId(i, 0), names[i]))
    // The TypedArray is released here, so every icon id must be read before this line.
    icons.recycle()
    return items
}
