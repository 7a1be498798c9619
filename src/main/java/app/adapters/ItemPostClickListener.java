/*
 * Click listener for a FavouriteAdapter row. When AppConstants.utils.isClickAllowed() returns
 * true, it posts a DelayedItemClickRunnable2 on the row's itemView to run 62 ms later. Unlike the
 * favourite path in DialogOrPostClickListener, it does not check network availability.
 */
package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConstants;
import kotlin.jvm.internal.Intrinsics;

public final class ItemPostClickListener implements View.OnClickListener {
    public final FavouriteAdapter.FavouriteViewHolder holder;
    public final FavouriteAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        FavouriteAdapter.FavouriteViewHolder favouriteViewHolder = holder;
        FavouriteAdapter favouriteAdapter = adapter;
        int position = this.position;
        Intrinsics.checkNotNullParameter((RecyclerView.ViewHolder) favouriteViewHolder, "$itemViewHolder");
        Intrinsics.checkNotNullParameter((Object) favouriteAdapter, "this$0");
        if (AppConstants.utils.isClickAllowed()) {
            // Uses the position captured at construction, which the runnable hands to
            // itemClickListener with id -1.
            favouriteViewHolder.itemView.postDelayed(new DelayedItemClickRunnable2(favouriteAdapter, view, position), 62);
        }
    }

    public ItemPostClickListener(FavouriteAdapter.FavouriteViewHolder holder, FavouriteAdapter adapter, int position) {
        this.holder = holder;
        this.adapter = adapter;
        this.position = position;
    }
}
