package app.listeners;

import android.view.View;
import android.widget.LinearLayout;

import app.adapters.FilterAdapter;
import ads.FacebookBannerAd;
import app.billing.BillingHelper;
import app.data.AppConstants;
import app.stickers.ContentFragment;

import com.talrivo.R;
import com.talrivo.activities.FeatureDetailActivity;

import java.util.Date;

import qd.Intrinsics;

/**
 * Deferred task; kind picks the action and target must match that branch's cast.
 */
public final class FeatureDetailDeferredRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public FeatureDetailDeferredRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void run0() {
        FeatureDetailActivity activity = (FeatureDetailActivity) this.target;
        Intrinsics.m(activity, "this$0");

        if (!activity.isLoading) {

            // Paging runs only when some items are loaded, fewer than totalCount are shown, and no
            // load is running.
            if (activity.dataList.size() > 0 && activity.dataList.size() < activity.totalCount) {

                int size = activity.dataList.size();
                boolean isNotEmpty = false;
                int indexToRemove = -1;

                // The loop keeps the last index of the marker type, so only that one is removed.
                for (int index = 0; index < size; index++) {
                    if (activity.dataList.get(index).getViewType() == AppConstants.tertiaryTypeId) {
                        isNotEmpty = true;

                        indexToRemove = index;
                    }
                }
                if (isNotEmpty && indexToRemove != -1) {
                    activity.dataList.remove(indexToRemove);
                    FilterAdapter adapter = activity.adapter;
                    Intrinsics.j(adapter);

                    adapter.n(indexToRemove);
                }

                if (activity.hasMore) {
                    activity.getActivity();
                    if (AppConstants.utils.isNetworkAvailable(activity.getActivity())) {

                        // A placeholder row is appended and the adapter told of one insert at the
                        // last index.
                        activity.dataList.add(AppConstants.dataTypeOne);
                        FilterAdapter adapter = activity.adapter;
                        Intrinsics.j(adapter);

                        int size3 = activity.dataList.size();

                        adapter.l(size3 - 1, 1);

                        String categoryId = activity.categoryId;

                        // The page is raised only once a category id is known; without one the
                        // placeholder stays and nothing loads.
                        if (categoryId != null) {
                            activity.page += 1;

                            activity.loadData(categoryId);


                            return;
                        }
                    }
                }
            }
        }
    }

    private final void run1() {
        FacebookBannerAd banner = (FacebookBannerAd) this.target;
        Intrinsics.m(banner, "this$0");
        banner.loadAd();
    }

    private final void run2() {
        ContentFragment fragment = (ContentFragment) this.target;
        int i = ContentFragment.ContentFragmentKeys.clinitMarker;
        Intrinsics.m(fragment, "this$0");
        if ((LinearLayout) fragment.findCachedViewById(R.id.layoutMaskEmpty) != null) {
            // Shows the empty view when there are no items and hides it otherwise; nothing happens
            // once the view is gone.
            if (fragment.itemList.size() == 0) {
                ((LinearLayout) fragment.findCachedViewById(R.id.layoutMaskEmpty)).setVisibility(View.VISIBLE);
                return;
            }
            ((LinearLayout) fragment.findCachedViewById(R.id.layoutMaskEmpty)).setVisibility(View.GONE);
        }
    }

    private final void run3() {
        BillingHelper.DataLoader loader = (BillingHelper.DataLoader) this.target;

        // The reference date read is unused; only load() acts.
        Date date = BillingHelper.referenceDate;
        loader.load();
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                run0();
                break;
            case 1:
                run1();
                break;
            case 2:
                run2();
                break;
            case 3:
            default:
                run3();
                break;

        }
    }
}
