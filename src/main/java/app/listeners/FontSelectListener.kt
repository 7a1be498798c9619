/*
 * Reacts to a tap on a font in the editor's font list. It first posts a SearchResultsRunnable for
 * the position to the list. Then, for a valid position, it opens the style list when the family
 * has more than one type, or it hides the style panel and applies the family's first type. A font
 * not yet selected is selected in the adapter first and passes its own name to the style list. An
 * already selected font passes the current template's font name instead.
 */
package app.listeners

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapters.FontListAdapter
import app.data.EditorState
import app.data.HideViewOnAnimationListener
import com.talrivo.R
import com.talrivo.activities.WorkSpaceActivity

class FontSelectListener(val activity: WorkSpaceActivity) : FontListAdapter.OnFontClickListener {
    override fun onFontClick(position: Int) {
        // This is posted before the -1 check, so it runs for every tap, including position -1.
        activity.findViewById<RecyclerView>(R.id.recyclerViewTextFonts).post(
            SearchResultsRunnable(
                activity,
                position,
                1
            )
        )
        // A position of -1 stops here, after the runnable is posted.
        if (position != -1) {
            if (!activity.getFontTables()[position].isSelected) {
                // selectFont is keyed by family name, not by position.
                activity.getFontAdapter()!!.selectFont(
                    activity.getFontTables()[position].fontName, false
                )
                // A family with two or more types opens the style list. With exactly one, that
                // type is applied directly. fontTypesList must hold at least one entry, since
                // index 0 is read below.
                if (activity.getFontTables()[position].fontTypesList!!.size > 1) {
                    activity.showFontList(
                        position,
                        activity.getFontTables()[position].fontTypesList,
                        activity.getFontTables()[position].fontName
                    )
                } else {
                    val context: Context = activity.getActivity()
                    // Hide the font style panel with an animation if it is showing
                    val layFontStyle = activity.findViewById<LinearLayoutCompat>(R.id.layoutFontStyle)
                    try {
                        // The slide animation starts only when the panel is not already GONE, with
                        // HideViewOnAnimationListener handed the panel. Any failure is logged, so
                        // the font is still applied.
                        if (layFontStyle.visibility != View.GONE) {
                            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
                            animation.setAnimationListener(HideViewOnAnimationListener(layFontStyle))
                            layFontStyle.startAnimation(animation)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Applies the family's first and only type, passing the family name, typeName
                    // and typeface to the activity.
                    WorkSpaceActivity.applyFont(
                        activity, activity.getFontTables()[position].fontName,
                        activity.getFontTables()[position].fontTypesList[0].typeName,
                        activity.getFontTables()[position].fontTypesList[0].mTypeface
                    )
                }
            } else {
                if (activity.getFontTables()[position].fontTypesList!!.size > 1) {
                    // With no current template, a selected multi-type font does nothing, because
                    // the template's font name is what the style list receives.
                    if (EditorState.currentTemplate != null) {
                        activity.showFontList(
                            position,
                            activity.getFontTables()[position].fontTypesList,
                            EditorState.currentTemplate!!.fontName
                        )
                    }
                } else {
                    val context: Context = activity.getActivity()
                    // Hide the font style panel with an animation if it is showing
                    val layFontStyle = activity.findViewById<LinearLayoutCompat>(R.id.layoutFontStyle)
                    try {
                        if (layFontStyle.visibility != View.GONE) {
                            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
                            animation.setAnimationListener(HideViewOnAnimationListener(layFontStyle))
                            layFontStyle.startAnimation(animation)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    WorkSpaceActivity.applyFont(
                        activity, activity.getFontTables()[position].fontName,
                        activity.getFontTables()[position].fontTypesList[0].typeName,
                        activity.getFontTables()[position].fontTypesList[0].mTypeface
                    )
                }
            }
        }
    }
}
