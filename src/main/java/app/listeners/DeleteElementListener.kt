/*
 * Deletes the editor's selected element when a button of the confirm dialog is pressed. For
 * background, draw, stroke and object elements it resets the view's thumbX and alpha, posts a
 * kind-specific task to that view after 16 ms, clears the activity's reference and sets
 * EditorState's elementType to NONE. Overlay elements are instead removed at once through their
 * view-change listener and parent layout. For every kind, including one that matches no branch,
 * the sub panel is closed, the default panel and colour selection are restored and the dialog is
 * dismissed.
 */
package app.listeners

import android.content.DialogInterface
import android.widget.RelativeLayout
import app.data.EditorState
import app.stickers.FolderCallbackTask
import com.talrivo.activities.WorkSpaceActivity
import com.talrivo.pojos.ElementType
import com.talrivo.pojos.SubPanelType

class DeleteElementListener(val activity: WorkSpaceActivity) : DialogInterface.OnClickListener {

    /**
     * The which argument is not read, so any button wired to this listener deletes.
     */
    override fun onClick(di: DialogInterface, which: Int) {
        // The branch is chosen from currentElementType, while each branch writes elementType on
        // the same EditorState object.
        val instance = EditorState
        when (EditorState.currentElementType) {
            ElementType.BG -> {
                // A null element skips its whole branch, and the element type then keeps its
                // current value.
                if (activity.getBgImageView() != null) {
                    activity.getBgImageView()!!.thumbX = 30f
                    activity.getBgImageView()!!.setAlpha(1f)
                    try {
                        activity.getBgImageView()!!.progress = 0.0f
                        // Posts ResetBgRunnable to the view's own queue 16 ms later, after
                        // progress has been zeroed. An exception while posting is logged and the
                        // deletion continues.
                        activity.getBgImageView()!!
                            .postDelayed(ResetBgRunnable(activity.getBgImageView()!!, 3), 16)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The posted task was built with the view itself, so clearing the activity's
                    // reference here does not stop it from running.
                    activity.setBgImageView(null)
                    instance.elementType = ElementType.NONE
                }
            }
            ElementType.DRAW -> {
                if (activity.getDrawElement() != null) {
                    activity.getDrawElement()!!.thumbX = 30f
                    activity.getDrawElement()!!.setAlpha(1f)
                    try {
                        activity.getDrawElement()!!
                            .postDelayed(DeferredActionTask(activity.getDrawElement()!!, 4), 16)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    activity.setDrawElement(null)
                    instance.elementType = ElementType.NONE
                }
            }
            ElementType.STRO -> {
                if (activity.getStrokeElement() != null) {
                    activity.getStrokeElement()!!.thumbX = 30f
                    activity.getStrokeElement()!!.setAlpha(1f)
                    try {
                        activity.getStrokeElement()!!
                            .postDelayed(ImageProgressTimeoutTask(activity.getStrokeElement()!!, 4), 16)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    activity.setStrokeElement(null)
                    instance.elementType = ElementType.NONE
                }
            }
            ElementType.OBJ -> {
                if (activity.getObjectElement() != null) {
                    activity.getObjectElement()!!.thumbX = 30f
                    activity.getObjectElement()!!.setAlpha(1f)
                    try {
                        activity.getObjectElement()!!
                            .postDelayed(FolderCallbackTask(activity.getObjectElement()!!, 3), 16)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    activity.setObjectElement(null)
                    instance.elementType = ElementType.NONE
                }
            }
            ElementType.O -> {
                if (activity.getOverlayElement() != null) {
                    activity.getOverlayElement()!!.thumbX = 30f
                    activity.getOverlayElement()!!.setAlpha(1f)
                    // layBg is set to the overlay's current parent before use, so the click and
                    // the removal act on the layout that holds it. The parent must be a
                    // RelativeLayout or the cast throws.
                    activity.getOverlayElement()!!.layBg =
                        activity.getOverlayElement()!!.parent as RelativeLayout
                    activity.getOverlayElement()!!.layBg.performClick()
                    // Tells the overlay's change listener about the removal, passing the view and
                    // its tag as a string, before the view group is detached.
                    activity.getOverlayElement()!!.viewChangeListener.onRemove(
                        activity.getOverlayElement()!!,
                        activity.getOverlayElement()!!.tag.toString()
                    )
                    // Detaching layGroup from layBg takes the overlay off the screen.
                    activity.getOverlayElement()!!.layBg.removeView(activity.getOverlayElement()!!.layGroup)
                    activity.setOverlayElement(null)
                    instance.elementType = ElementType.NONE
                }
            }
            else -> {
            }
        }
        // These resets run after every branch, so the panels return to their default even when
        // nothing was deleted.
        activity.switchSubPanel(SubPanelType.NONE)
        WorkSpaceActivity.showPanelDefault(activity, -1, false, false, 30)
        WorkSpaceActivity.refreshSelectedColor(activity, -1)
        di.dismiss()
    }
}
