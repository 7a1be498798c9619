/*
 * Toggles a favourite on a DaysDetailActivity list item. When the item's preview file is already
 * stored, the click flips the local database entry and animates and swaps the row icon. It then
 * tells the server through RetrofitHelper, refreshes the row and broadcasts updateFavouriteAction.
 * When the file is missing it starts the activity's FavoriteTask instead, but only with a network
 * connection. The item's name keys the file lookup and the database rows, and its id is sent to
 * the server.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConstants;
import app.data.FileStore;
import app.data.EditorState;
import app.db.StoryDatabaseHelper;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.snackbar.Snackbar;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.DaysDetailActivity;
import com.talrivo.pojos.Data;
import com.talrivo.retrofit.RetrofitHelper;

import java.io.File;

public final class DaysDetailItemClickListener implements AdapterView.OnItemClickListener {
    public final DaysDetailActivity activity;

    public DaysDetailItemClickListener(DaysDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DaysDetailActivity activity = this.activity;
        int flag = DaysDetailActivity.DEFAULT_FLAG;
        // position indexes stringsList; the row refresh later uses the item's own stored adapter
        // position.
        File file = FileStore.INSTANCE.findPreviewFile(activity, activity.stringsList.get(position).getName());
        if (file != null && file.exists()) {
            try {
                // Fade-out is set and started first; the fade-in set in either branch then
                // replaces it on the same ImageView.
                Animation fadeOut = AnimationUtils.loadAnimation(activity.getActivity(), R.anim.fade_out_1);
                ((ImageView) view.findViewById(2131362367)).setAnimation(fadeOut);
                fadeOut.start();
                MyApplication.Companion holder = MyApplication.holder;
                // The database decides the direction: an existing favourite is removed, and
                // anything else is added.
                if (holder.getInstance().getDbHelper().isFavourite(activity.stringsList.get(position).getName())) {
                    holder.getInstance().getDbHelper().deleteFavourite(activity.stringsList.get(position).getName());
                    ((ImageView) view.findViewById(2131362367)).setImageResource(2131231252);
                    Animation fadeIn = AnimationUtils.loadAnimation(activity.getActivity(), R.anim.fade_in_1);
                    ((ImageView) view.findViewById(2131362367)).setAnimation(fadeIn);
                    fadeIn.start();
                    new RetrofitHelper().removeFavourite(String.valueOf(activity.stringsList.get(position).getId()));
                } else {
                    // The whole Data item is serialized with Gson, so the database row holds the
                    // full item next to its name and id.
                    String favJson = AppConstants.utils.gson().toJson(activity.stringsList.get(position), Data.class);
                    androidx.navigation.NavDeepLinkRequest userData = activity.getUserData();
                    EditorState keys = EditorState.INSTANCE;
                    String tipCountKey = EditorState.FAV_CLICK;
                    // FAV_CLICK counts adds. For example, a count of 0 becomes 1 and the hint
                    // shows, while a later add turns 1 into 2 and the hint is skipped.
                    userData.putInt(tipCountKey, activity.getUserData().getInt(tipCountKey) + 1);
                    // The hint is only shown for the first favourites
                    if (activity.getUserData().getInt(tipCountKey) < 2) {
                        RecyclerView recyclerView = (RecyclerView) activity.findCachedView(2131362767);
                        Context context = holder.getInstance().getAppContext();
                        Intrinsics.checkNotNull(context);
                        Snackbar.make(recyclerView, context.getString(2131886251), Snackbar.LENGTH_LONG).show();
                    }
                    StoryDatabaseHelper dbHelper = holder.getInstance().getDbHelper();
                    String name = activity.stringsList.get(position).getName();
                    String dataId = String.valueOf(activity.stringsList.get(position).getId());
                    dbHelper.saveServerMapping(name, dataId, favJson);
                    Animation fadeIn = AnimationUtils.loadAnimation(activity.getActivity(), R.anim.fade_in_1);
                    ((ImageView) view.findViewById(2131362367)).setAnimation(fadeIn);
                    fadeIn.start();
                    ((ImageView) view.findViewById(2131362367)).setImageResource(2131231029);
                    new RetrofitHelper().addFavourite(String.valueOf(activity.stringsList.get(position).getId()));
                }
                RecyclerView.Adapter adapter = activity.adapter;
                Intrinsics.checkNotNull(adapter);
                // The refresh uses the item's stored adapter position, not the clicked list
                // position.
                adapter.notifyItemChanged(activity.stringsList.get(position).getAdapterPosition());
                Intent intent = new Intent();
                AppConstants.AppUtils utils = AppConstants.utils;
                // The broadcast lets receivers registered for updateFavouriteAction refresh their
                // own favourite views.
                intent.setAction(AppConstants.updateFavouriteAction);
                activity.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (AppConstants.utils.isNetworkAvailable(activity)) {
            int adapterPosition = activity.stringsList.get(position).getAdapterPosition();
            Data data = activity.stringsList.get(position);
            // FavoriteTask gets the item's adapter position, the item itself and the clicked row
            // view.
            activity.new FavoriteTask(activity, adapterPosition, data, true, view).execute(new Void[0]);
        }
    }
}
