/*
 * Deferred tasks posted from several screens, selected by kind. Kind 0 loads the next page of
 * FeatureDetailActivity's list, 1 asks a FacebookBannerAd for an interstitial, and 2 toggles a
 * ContentFragment's empty-favourites layout. Kind 3 and unknown kinds report success to a
 * BillingHelper loader, and 4 handles a rewarded ad that has not loaded in time. The target object
 * must match the kind, since each branch casts it.
 */
package app.listeners;

import android.view.View;
import android.widget.LinearLayout;

import app.adapters.FilterAdapter;
import app.ads2.FacebookBannerAd;
import app.billing.BillingHelper;
import app.data.AppConstants;
import app.stickers.ContentFragment;

import com.talrivo.R;
import com.talrivo.activities.FeatureDetailActivity;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class FeatureDetailDeferredRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public FeatureDetailDeferredRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void run0() {
        FeatureDetailActivity activity = (FeatureDetailActivity) this.target;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        // Skips when a fetch is already running, and only pages while the list has items but fewer
        // than totalCount; for example, 20 of 50 loaded continues, while 50 of 50 stops.
        if (!activity.isLoading) {

            if (activity.stringsList.size() > 0 && activity.stringsList.size() < activity.totalCount) {

                int size = activity.stringsList.size();
                boolean isNotEmpty = false;
                int indexToRemove = -1;

                // The scan does not stop at a match, so the last item with the tertiary view type
                // is the one removed.
                for (int index = 0; index < size; index++) {
                    if (activity.stringsList.get(index).getViewType() == AppConstants.tertiaryTypeId) {
                        isNotEmpty = true;

                        indexToRemove = index;
                    }
                }
                if (isNotEmpty && indexToRemove != -1) {
                    activity.stringsList.remove(indexToRemove);
                    FilterAdapter adapter = activity.templateAdapter;
                    Intrinsics.checkNotNull(adapter);

                    // Notifying the removal at its index keeps the adapter in step with
                    // stringsList before the new item is appended.
                    adapter.notifyItemRemoved(indexToRemove);
                }

                if (activity.hasMore) {
                    activity.getActivity();
                    if (AppConstants.utils.isNetworkAvailable(activity.getActivity())) {

                        // Appends a dataTypeOne item at the end; with 20 items the list becomes
                        // 21, and the insert is announced at index 20.
                        activity.stringsList.add(AppConstants.dataTypeOne);
                        FilterAdapter adapter = activity.templateAdapter;
                        Intrinsics.checkNotNull(adapter);

                        int size3 = activity.stringsList.size();

                        adapter.notifyItemRangeInserted(size3 - 1, 1);

                        String categoryId = activity.tagName;

                        // With a null tagName the appended item stays, but page is not advanced
                        // and nothing is fetched.
                        if (categoryId != null) {
                            // page is raised before fetchTemplates, so the request asks for the
                            // following page.
                            activity.page += 1;

                            activity.fetchTemplates(categoryId);


                            return;
                        }
                    }
                }
            }
        }
    }

    private final void run1() {
        FacebookBannerAd banner = (FacebookBannerAd) this.target;
        Intrinsics.checkNotNullParameter(banner, "this$0");
        banner.loadInterstitial();
    }

    private final void run2() {
        ContentFragment fragment = (ContentFragment) this.target;
        int i = ContentFragment.INITIAL_STATE;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Does nothing when the layout is not found through the fragment's view cache.
        if ((LinearLayout) fragment.findCachedView(R.id.layoutMaskEmpty) != null) {
            // An empty favourites list shows the empty layout; one or more favourites hide it.
            if (fragment.favourites.size() == 0) {
                ((LinearLayout) fragment.findCachedView(R.id.layoutMaskEmpty)).setVisibility(View.VISIBLE);
                return;
            }
            ((LinearLayout) fragment.findCachedView(R.id.layoutMaskEmpty)).setVisibility(View.GONE);
        }
    }

    private final void run3() {
        BillingHelper.DataLoader loader = (BillingHelper.DataLoader) this.target;

        // The reference date read is unused; only onSuccess() acts.
        Date date = BillingHelper.referenceDate;
        loader.onSuccess();
    }

    /**
     * FeatureDetailActivity's rewarded ad did not answer within the wait: the listener is dropped, a
     * new ad is asked for, and the wait dialog gives way to a failure message.
     */
    private final void run4() {
        FeatureDetailActivity activity = (FeatureDetailActivity) this.target;
        app.ads2.FacebookBannerAd ads = com.talrivo.MyApplication.instance.getFacebookAdUtils();
        // Acts only if the rewarded ad is still not loaded when this runs; a loaded ad is left
        // alone.
        if (!ads.isRewardedLoaded()) {
            // The listener is cleared first, so the new load runs with no listener set.
            ads.setRewardedListener(null);
            ads.loadRewarded();
            // Hides the wait dialog only when one exists and is showing.
            if (activity.dialogHolder.getDialog() != null && activity.dialogHolder.getDialog().isShowing()) {
                activity.dialogHolder.hide();
            }
            AppConstants.utils.showSnackbar(activity.findViewById(R.id.toolbarFeatureDetail),
                    activity.getString(R.string.failed_to_load_ad));
        }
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
            case 4:
                run4();
                break;
            case 3:
            // Kind 3 and any value not listed above run run3.
            default:
                run3();
                break;

        }
    }
}
