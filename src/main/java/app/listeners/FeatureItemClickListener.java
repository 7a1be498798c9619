/*
 * Toggles an item's favourite state when it is tapped in the feature detail list. If FileStore
 * finds an existing preview file for the item's name, several steps follow: the favourite row in
 * the app database is added or removed, the icon swaps image between fades, the server is told
 * through RetrofitHelper, the template adapter is refreshed and updateFavouriteAction is
 * broadcast. Without that file, and only with a network, the activity's FavoriteTask is started
 * instead with the context, adapter position, item, a true flag and the tapped view. Offline with
 * no file, nothing happens.
 */
package app.listeners;

import com.talrivo.R;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.MyApplication;
import com.talrivo.activities.FeatureDetailActivity;
import com.talrivo.pojos.Data;
import com.talrivo.retrofit.RetrofitHelper;

import java.io.File;

import app.data.AppConstants;
import app.data.FileStore;
import app.db.StoryDatabaseHelper;

public final class FeatureItemClickListener implements AdapterView.OnItemClickListener {
    public final FeatureDetailActivity activity;

    public FeatureItemClickListener(FeatureDetailActivity featureDetailActivity) {
        this.activity = featureDetailActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        FeatureDetailActivity activity = this.activity;
        // The list position indexes activity.stringsList, so the list view must show items in that
        // order.
        File file = FileStore.INSTANCE.findPreviewFile(activity.getActivity(), activity.stringsList.get(position).getName());
        if (file != null && file.exists()) {
            try {
                // Each branch fades the icon out, sets a different image resource and fades it
                // back in. Which resource appears tells removal from addition.
                Animation fadeOut = AnimationUtils.loadAnimation(activity.getActivity(), R.anim.fade_out);
                ((ImageView) view.findViewById(2131362367)).setAnimation(fadeOut);
                fadeOut.start();
                // The database keys favourites by item name, while both server calls send the
                // numeric id as a string.
                if (MyApplication.companion.getInstance().getDatabase().isFavourite(activity.stringsList.get(position).getName())) {
                    MyApplication.companion.getInstance().getDatabase().deleteFavourite(activity.stringsList.get(position).getName());
                    ((ImageView) view.findViewById(2131362367)).setImageResource(2131231252);
                    Animation fadeIn = AnimationUtils.loadAnimation(activity.getActivity(), R.anim.fade_in);
                    ((ImageView) view.findViewById(2131362367)).setAnimation(fadeIn);
                    fadeIn.start();
                    new RetrofitHelper().dislike(String.valueOf(activity.stringsList.get(position).getId()));
                } else {
                    // The whole item is serialized to JSON as Data and saved with its name and id.
                    // recordAdShown runs only on this adding path, never when a favourite is
                    // removed.
                    String favJson = AppConstants.utils.buildDefaultConfig().toJson(activity.stringsList.get(position), Data.class);
                    activity.recordAdShown();
                    StoryDatabaseHelper database = MyApplication.companion.getInstance().getDatabase();
                    String name = activity.stringsList.get(position).getName();
                    String itemId = String.valueOf(activity.stringsList.get(position).getId());
                    database.saveServerMapping(name, itemId, favJson);
                    Animation fadeIn = AnimationUtils.loadAnimation(activity.getActivity(), R.anim.fade_in);
                    ((ImageView) view.findViewById(2131362367)).setAnimation(fadeIn);
                    fadeIn.start();
                    ((ImageView) view.findViewById(2131362367)).setImageResource(2131231029);
                    new RetrofitHelper().addFavourite(String.valueOf(activity.stringsList.get(position).getId()));
                }
                RecyclerView.Adapter adapter = activity.templateAdapter;
                // The adapter is notified at the item's own stored adapter position, which need
                // not equal the list position received here.
                adapter.notifyItemChanged(activity.stringsList.get(position).getAdapterPosition());
                Intent intent = new Intent();
                intent.setAction(AppConstants.updateFavouriteAction);
                activity.getActivity().sendBroadcast(intent);
            }
            catch (Exception exception) {
                // Exceptions are printed and not rethrown. Steps finished before the failing one,
                // such as the database change or icon swap, are not undone.
                exception.printStackTrace();
            }
        } else if (AppConstants.utils.isNetworkAvailable(activity.getActivity())) {
            AppCompatActivity context = activity.getActivity();
            int adapterPosition = activity.stringsList.get(position).getAdapterPosition();
            Data data = activity.stringsList.get(position);
            activity.new FavoriteTask(context, adapterPosition, data, true, view).execute(new Void[0]);
        }
    }
}
