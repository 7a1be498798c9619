/*
 * Applies a font choice in the workspace. The font index is fixed at construction, while the
 * clicked item's index picks the type within fontTypeList.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.EditorState;
import app.talletor.TalleTorView;

import com.talrivo.activities.WorkSpaceActivity;

import java.util.Objects;

/**
 * AdapterView.OnItemClickListener for font item selection in workspace.
 */
public final class WorkSpaceFontItemClickListener implements AdapterView.OnItemClickListener {

    public final WorkSpaceActivity activity;
    public final int position;

    public WorkSpaceFontItemClickListener(WorkSpaceActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int typeIndex, long id) {
        ((RecyclerView) activity.findCachedView(2131362769)).scrollToPosition(typeIndex != -1 ? typeIndex : 0);
        // Joins the font name and the trimmed type name with one space; "Serif" and " Bold " give
        // "Serif Bold". A null type name throws NullPointerException.
        String fontName = activity.fontList.get(position).getFontName() + " " +
                kotlin.text.StringsKt.trim((CharSequence) Objects.requireNonNull(activity.fontTypeList.get(typeIndex).getTypeName())).toString();

        TalleTorView talleTorView = EditorState.currentTemplate;
        // Typeface and name are applied only when a current template is set.
        if (talleTorView != null) {
            talleTorView.setFont(Objects.requireNonNull(activity.fontTypeList.get(typeIndex).getMTypeface()));
            EditorState.currentTemplate.setFontName(fontName);
        }
    }
}
