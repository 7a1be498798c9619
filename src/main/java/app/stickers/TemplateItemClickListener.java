/*
 * Opens WorkSpaceActivity for a clicked entry in the templates fragment's favourites list, passing
 * that entry as the favoriteItem extra.
 */
package app.stickers;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.fragments.TemplatesFragment;

public final class TemplateItemClickListener implements AdapterView.OnItemClickListener {
    public final TemplatesFragment owner;

    public TemplateItemClickListener(TemplatesFragment templatesFragment) {
        this.owner = templatesFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        TemplatesFragment templatesFragment = this.owner;
        TemplatesFragment.Companion companion = TemplatesFragment.Companion;
        Intrinsics.checkNotNullParameter(templatesFragment, "this$0");
        Context context = templatesFragment.activity;
        // A null activity makes the click do nothing. The index i is read from favoriteList, not
        // stringsList.
        if (context != null) {
            context.startActivity(new Intent(templatesFragment.activity, WorkSpaceActivity.class).putExtra("favoriteItem", templatesFragment.favoriteList.get(i)));
        }
    }
}
