/*
 * Bundles five deferred tasks behind one Runnable, chosen by kind and applied to target, whose
 * type must match that kind. Kind 0 slides up a SaveTemplateActivity's save card. Kind 1 requests
 * the next search page in SearchActivity. Kind 2 reapplies a half-strength tint to
 * WorkSpaceActivity's selected mask image. Kind 3 asks AdMobBannerAd to load an interstitial, and
 * any other value clears a MaskImageView's bitmap. Each branch only reads and writes its own
 * target, and nothing is kept between runs.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import app.data.ShowViewOnAnimationListener;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import app.ads2.AdMobBannerAd;
import com.talrivo.R;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.activities.SearchActivity;
import com.talrivo.activities.WorkSpaceActivity;
import app.data.AppConstants;
import app.imageedit.MaskImageView;

public final class MultiTaskRunnable implements Runnable {
    /**
     * Values 0 to 3 pick a case; any other value reaches the MaskImageView branch.
     */
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Runnable from SaveTemplateActivity
                SaveTemplateActivity activity = (SaveTemplateActivity) target;
                int PLACEHOLDER_CODE = SaveTemplateActivity.PLACEHOLDER_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                androidx.appcompat.app.AppCompatActivity context = activity.getActivity();
                View layoutCard = activity.findCachedView(R.id.cardView_capture_save);
                Intrinsics.checkNotNullExpressionValue(layoutCard, "cardView_capture_save");
                // Only a hidden card (GONE or INVISIBLE) is animated, so running this while the
                // card is visible changes nothing.
                if (layoutCard.getVisibility() == View.GONE || layoutCard.getVisibility() == View.INVISIBLE) {
                    // Input is re-enabled before the slide_up animation starts; the card itself is
                    // handed to ShowViewOnAnimationListener, which receives the animation
                    // callbacks.
                    layoutCard.setEnabled(true);
                    layoutCard.setClickable(true);
                    layoutCard.setFocusable(true);
                    Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.slide_up);
                    ShowViewOnAnimationListener animationListener = new ShowViewOnAnimationListener(layoutCard);
                    myAnim.setAnimationListener(animationListener);
                    layoutCard.startAnimation(myAnim);
                }
                break;
            }
            case 1: {
                // Runnable from SearchActivity
                SearchActivity activity = (SearchActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Paging guard: no request while a load is running, when the list is empty, or
                // once it holds totalCount rows or more. For example, 20 rows with a totalCount of
                // 50 passes, and 50 of 50 stops.
                if (!activity.isLoading && activity.stringsList.size() > 0 && activity.stringsList.size() < activity.totalCount) {
                    int size = activity.stringsList.size();
                    int loadingIndex = -1;
                    boolean isLoadingPresent = false;
                    // Scans every row for the tertiaryTypeId view type. loadingIndex ends at the
                    // last match, so only that row is removed if there are several.
                    for (int i = 0; i < size; i++) {
                        int viewType = activity.stringsList.get(i).getViewType();
                        AppConstants.AppUtils appUtils = AppConstants.utils;
                        if (viewType == AppConstants.tertiaryTypeId) {
                            loadingIndex = i;
                            isLoadingPresent = true;
                        }
                    }
                    // The old loading row is removed and the adapter is notified at the same
                    // index, so adapter positions stay in step with stringsList.
                    if (isLoadingPresent && loadingIndex != -1) {
                        activity.stringsList.remove(loadingIndex);
                        RecyclerView.Adapter adapter = activity.templateAdapter;
                        Intrinsics.checkNotNull(adapter);
                        adapter.notifyItemRemoved(loadingIndex);
                    }
                    // A new loading row (dataTypeOne) is appended only when more pages exist and
                    // the network is available; otherwise nothing is queued and page is left
                    // unchanged.
                    if (activity.hasMore) {
                        activity.getActivity();
                        if (AppConstants.utils.isNetworkAvailable(activity.getActivity())) {
                            activity.stringsList.add(AppConstants.dataTypeOne);
                            RecyclerView.Adapter adapter2 = activity.templateAdapter;
                            Intrinsics.checkNotNull(adapter2);
                            // The appended row is the last one, so with 21 rows after the add the
                            // adapter is told (20, 1).
                            adapter2.notifyItemRangeInserted(activity.stringsList.size() - 1, 1);
                            // page is advanced and search runs only when the etSearch field
                            // exists; the query is its trimmed text.
                            if (((AppCompatEditText) activity.findCachedView(R.id.etSearch)) != null) {
                                activity.page++;
                                activity.search(kotlin.text.StringsKt.trim((CharSequence) String.valueOf(((AppCompatEditText) activity.findCachedView(R.id.etSearch)).getText()))
                                    .toString());
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                // Runnable from WorkSpaceActivity
                WorkSpaceActivity activity = (WorkSpaceActivity) target;
                int k1 = WorkSpaceActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Every access goes through checkNotNull, so selectedMaskImage must be set when
                // this runs, or a NullPointerException is thrown.
                MaskImageView bgImageEditor = activity.selectedMaskImage;
                Intrinsics.checkNotNull(bgImageEditor);
                // Sets the tint alpha to 0.5 and the tint colour name to an empty string before
                // the filter is rebuilt.
                bgImageEditor.setTintAlpha(0.5f);
                MaskImageView bgImageEditor2 = activity.selectedMaskImage;
                Intrinsics.checkNotNull(bgImageEditor2);
                bgImageEditor2.setTintColorName("");
                ImageView bgImageEditor3 = activity.selectedMaskImage;
                Intrinsics.checkNotNull(bgImageEditor3);
                MaskImageView bgImageEditor4 = activity.selectedMaskImage;
                Intrinsics.checkNotNull(bgImageEditor4);
                // Example: with a tint colour alpha of 255 and getTintAlpha returning the 0.5 just
                // set, roundToInt(127.5) gives 128. The filter then uses alpha 128 with the same
                // RGB, and SRC_ATOP paints it only over the image's opaque pixels.
                int tintColor = bgImageEditor4.getTintColor();
                MaskImageView bgImageEditor5 = activity.selectedMaskImage;
                Intrinsics.checkNotNull(bgImageEditor5);
                float tintAlpha = bgImageEditor5.getTintAlpha();
                bgImageEditor3.setColorFilter(Color.argb(kotlin.math.MathKt.roundToInt((float) Color.alpha(tintColor) * tintAlpha),
                    Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor)),
                    PorterDuff.Mode.SRC_ATOP);
                break;
            }
            case 3: {
                // Runnable from AdMobBannerAd
                AdMobBannerAd adMobBannerAd = (AdMobBannerAd) target;
                Intrinsics.checkNotNullParameter(adMobBannerAd, "this$0");
                // Delegates to the ad object's own interstitial loader.
                adMobBannerAd.loadInterstitial();
                break;
            }
            default: {
                // Runnable from MaskImageView
                MaskImageView maskImageView = (MaskImageView) target;
                int INITIAL_FLAG = MaskImageView.INITIAL_FLAG;
                Intrinsics.checkNotNullParameter(maskImageView, "this$0");
                // Removes the displayed bitmap by setting it to null.
                maskImageView.setImageBitmap(null);
                break;
            }
        }
    }

    public MultiTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
