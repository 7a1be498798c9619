/*
 * Handles a click on an entry in the content fragment's favourites list. When the entry's temp id
 * is stored as a favourite, the entry is deleted from the local database, its icon switches to the
 * outline drawable and the server is asked to remove it by server id. The row is then redrawn and
 * two favourite-update broadcasts are sent.
 */
package app.stickers;

import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.retrofit.RetrofitHelper;

import app.data.AppConstants;

public final class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    public final ContentFragment fragment;

    public FavoriteItemClickListener(ContentFragment contentFragment) {
        this.fragment = contentFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        ContentFragment contentFragment = this.fragment;
        Intrinsics.checkNotNullParameter(contentFragment, "this$0");
        try {
            // An entry that is not stored as a favourite is not added here; it only gets the
            // redraw and the broadcasts.
            if (MyApplication.Companion.getInstance().getDbHelper().isFavourite(contentFragment.favourites.get(i).getTempId())) {
                MyApplication.Companion.getInstance().getDbHelper().deleteFavourite(contentFragment.favourites.get(i).getTempId());
                ((ImageView) view.findViewById(R.id.iv_like)).setImageResource(R.drawable.ic_favorite_border_black_24dp);
                new RetrofitHelper().removeFavourite(contentFragment.favourites.get(i).getServerId());
            }
            RecyclerView.Adapter adapter = contentFragment.adapter;
            Intrinsics.checkNotNull(adapter);
            adapter.notifyItemChanged(i);
            Intent intent = new Intent();
            AppConstants.AppUtils appUtils = AppConstants.utils;
            intent.setAction(AppConstants.updateFavouriteAction);
            contentFragment.requireActivity().sendBroadcast(intent);
            Intent intent2 = new Intent();
            intent2.setAction(AppConstants.updateFavouriteStateAction);
            contentFragment.requireActivity().sendBroadcast(intent2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
