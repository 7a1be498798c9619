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
import app.data.PrefKeys;
import app.db.StoryDatabaseHelper;
import app.util.NullChecks;
import com.google.android.material.snackbar.Snackbar;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.DaysDetailActivity;
import com.talrivo.pojos.Data;
import com.talrivo.retrofit.RetrofitHelper;

import java.io.File;

/**
 * Item click on the days detail list. If the item's preview file exists, the click toggles the
 * favourite. Otherwise it downloads the item, but only when a network is available.
 */
public final class DaysDetailItemClickListener implements AdapterView.OnItemClickListener {
    public final DaysDetailActivity activity;

    public DaysDetailItemClickListener(DaysDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DaysDetailActivity activity = this.activity;
        int flag = DaysDetailActivity.DEFAULT_FLAG;
        File file = FileStore.instance.findPreviewFile(activity, activity.dataList.get(position).getName());
        // With no stored file and no network, the click does nothing.
        if (file != null && file.exists()) {
            try {
                // The icon fades out, its image is swapped, then it fades back in.
                Animation fadeOut = AnimationUtils.loadAnimation(activity.getActivity(), R.anim.fade_out_1);
                ((ImageView) view.findViewById(2131362367)).setAnimation(fadeOut);
                fadeOut.start();
                MyApplication.Holder holder = MyApplication.holder;
                // The local database decides which way the toggle goes. The server is then told
                // using the item's id.
                if (holder.getInstance().getDbHelper().isFavourite(activity.dataList.get(position).getName())) {
                    holder.getInstance().getDbHelper().deleteFavourite(activity.dataList.get(position).getName());
                    ((ImageView) view.findViewById(2131362367)).setImageResource(2131231252);
                    Animation fadeIn = AnimationUtils.loadAnimation(activity.getActivity(), R.anim.fade_in_1);
                    ((ImageView) view.findViewById(2131362367)).setAnimation(fadeIn);
                    fadeIn.start();
                    new RetrofitHelper().removeFavourite(String.valueOf(activity.dataList.get(position).getId()));
                } else {
                    // The whole Data item is serialised to JSON and saved with its name and id.
                    String favJson = AppConstants.utils.getGson().toJson(activity.dataList.get(position), Data.class);
                    androidx.navigation.h_2 userData = activity.getUserData();
                    PrefKeys keys = PrefKeys.INSTANCE;
                    String tipCountKey = PrefKeys.FAVOURITE_TIP_COUNT;
                    // The count is incremented before it is read. A stored 0 becomes 1 and the
                    // hint shows. A stored 1 becomes 2 and it does not.
                    userData.f(tipCountKey, activity.getUserData().b(tipCountKey) + 1);
                    // The hint is only shown for the first favourites
                    if (activity.getUserData().b(tipCountKey) < 2) {
                        RecyclerView recyclerView = (RecyclerView) activity.findCachedView(2131362767);
                        Context context = holder.getInstance().appContext;
                        NullChecks.checkNotNull(context);
                        Snackbar.make(recyclerView, context.getString(2131886251), 0).show();
                    }
                    StoryDatabaseHelper dbHelper = holder.getInstance().getDbHelper();
                    String name = activity.dataList.get(position).getName();
                    String dataId = String.valueOf(activity.dataList.get(position).getId());
                    dbHelper.addFavourite(name, dataId, favJson);
                    Animation fadeIn = AnimationUtils.loadAnimation(activity.getActivity(), R.anim.fade_in_1);
                    ((ImageView) view.findViewById(2131362367)).setAnimation(fadeIn);
                    fadeIn.start();
                    ((ImageView) view.findViewById(2131362367)).setImageResource(2131231029);
                    new RetrofitHelper().addFavourite(String.valueOf(activity.dataList.get(position).getId()));
                }
                RecyclerView.Adapter adapter = activity.adapter;
                NullChecks.checkNotNull(adapter);
                // The item's own getAdapterPosition is passed, not the click position.
                adapter.j(activity.dataList.get(position).getAdapterPosition());
                Intent intent = new Intent();
                AppConstants.AppUtils utils = AppConstants.utils;
                // Any receiver registered for updateFavouriteAction is notified after each toggle.
                intent.setAction(AppConstants.updateFavouriteAction);
                activity.sendBroadcast(intent);
            } catch (Exception e) {
                // A failure is only logged, and steps done before it are not undone.
                e.printStackTrace();
            }
        } else if (AppConstants.utils.isNetworkAvailable(activity)) {
            // The download also uses the item's adapter position, not the click position.
            int adapterPosition = activity.dataList.get(position).getAdapterPosition();
            Data data = activity.dataList.get(position);
            activity.new DownloadTask(activity, adapterPosition, data, true, view).execute(new Void[0]);
        }
    }
}
