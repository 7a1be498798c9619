/*
 * Toggles a template's favourite state on click, but only once the template's preview file is on
 * the device. If the template is already a favourite, it is deleted from the local database and on
 * the server. Otherwise it is stored as JSON under its name and id, and added on the server. Both
 * paths switch the favourite icon, redraw the row and broadcast a favourite update. When the
 * preview file is missing and a network is available, a TemplateDownloadTask is started instead.
 */
package app.stickers;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.fragments.TemplatesFragment;
import com.talrivo.pojos.Data;
import com.talrivo.retrofit.RetrofitHelper;

import java.io.File;

import app.data.AppConstants;
import app.data.FileStore;
import app.db.StoryDatabaseHelper;

public final class TemplateFavoriteClickListener implements AdapterView.OnItemClickListener {
    public final TemplatesFragment owner;

    public TemplateFavoriteClickListener(TemplatesFragment templatesFragment) {
        this.owner = templatesFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        TemplatesFragment templatesFragment = this.owner;
        TemplatesFragment.Companion companion = TemplatesFragment.Companion;
        Intrinsics.checkNotNullParameter(templatesFragment, "this$0");
        AppCompatActivity activity = templatesFragment.activity;
        Intrinsics.checkNotNull(activity);
        // Local favourites are keyed by the template name, while the server calls use the numeric
        // id as a string.
        File file = FileStore.INSTANCE.findPreviewFile(activity, templatesFragment.stringsList.get(i).getName());
        if (file != null && file.exists()) {
            try {
                if (MyApplication.Companion.getInstance().getDbHelper().isFavourite(templatesFragment.stringsList.get(i).getName())) {
                    MyApplication.Companion.getInstance().getDbHelper().deleteFavourite(templatesFragment.stringsList.get(i).getName());
                    ((ImageView) view.findViewById(R.id.favouriteImageView)).setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    new RetrofitHelper().removeFavourite(String.valueOf(templatesFragment.stringsList.get(i).getId()));
                } else {
                    // The item is serialized as Data with the converter from buildDefaultConfig().
                    String favJson = AppConstants.utils.buildDefaultConfig().toJson(templatesFragment.stringsList.get(i), Data.class);
                    Intent intent = new Intent();
                    // The snack broadcast goes out before the database save, so it is sent even if
                    // the save then throws.
                    intent.setAction(AppConstants.updateFavouriteSnackAction);
                    Context context = templatesFragment.activity;
                    Intrinsics.checkNotNull(context);
                    context.sendBroadcast(intent);
                    StoryDatabaseHelper dbHelper = MyApplication.Companion.getInstance().getDbHelper();
                    String name = templatesFragment.stringsList.get(i).getName();
                    String valueOf = String.valueOf(templatesFragment.stringsList.get(i).getId());
                    Intrinsics.checkNotNullExpressionValue(favJson, "favJson");
                    dbHelper.saveServerMapping(name, valueOf, favJson);
                    ((ImageView) view.findViewById(R.id.favouriteImageView)).setImageResource(R.drawable.ic_favorite_black_24dp);
                    new RetrofitHelper().addFavourite(String.valueOf(templatesFragment.stringsList.get(i).getId()));
                }
                RecyclerView.Adapter adapter = templatesFragment.adapter;
                Intrinsics.checkNotNull(adapter);
                // The row is redrawn at the item's stored adapter position rather than the click
                // index i, so the two must agree for the right row to refresh.
                adapter.notifyItemChanged(templatesFragment.stringsList.get(i).getAdapterPosition());
                Intent intent2 = new Intent();
                AppConstants.AppUtils appUtils = AppConstants.utils;
                intent2.setAction(AppConstants.updateFavouriteAction);
                Context context2 = templatesFragment.activity;
                Intrinsics.checkNotNull(context2);
                context2.sendBroadcast(intent2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (AppConstants.utils.isNetworkAvailable(templatesFragment.activity)) {
            AppCompatActivity downloadActivity = templatesFragment.activity;
            Intrinsics.checkNotNull(downloadActivity);
            int adapterPosition = templatesFragment.stringsList.get(i).getAdapterPosition();
            Object obj = templatesFragment.stringsList.get(i);
            Intrinsics.checkNotNullExpressionValue(obj, "stringsList[position]");
            // The task receives the item's adapter position, the item cast to Data, true, and the
            // clicked view.
            templatesFragment.new TemplateDownloadTask(downloadActivity, adapterPosition, (Data) obj, true, view).execute(new Void[0]);
        }
    }
}
