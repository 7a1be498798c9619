/*
 * Four deferred tasks behind one Runnable, chosen by kind, with a target whose type must match.
 * Kind 0 slides in SaveTemplateActivity's imageViewWhatsApp button when it is hidden. Kind 1
 * empties and closes WorkSpaceActivity's hex colour input and puts the err_msg_corrupted_file text
 * in its hint. Kind 2 asks AdMobBannerAd to load a rewarded ad. Any other value loads the next
 * page of sticker categories in StickerCategoryFragment, first removing the old loading row and
 * then appending a new one.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import app.data.ShowViewOnAnimationListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ads2.AdMobBannerAd;
import com.talrivo.R;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.DataBean;
import com.talrivo.views.CustomEditText;
import app.data.AppConstants;
import app.data.EditorState;
import app.stickers.StickerCategoryFragment;

import java.util.ArrayList;

public final class WorkSpaceTaskRunnable implements Runnable {
    /**
     * Values 0 to 2 pick a case; any other value reaches the StickerCategoryFragment branch.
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
                View imageViewWhatsApp = (AppCompatImageView) activity.findCachedView(R.id.imageViewWhatsApp);
                Intrinsics.checkNotNullExpressionValue(imageViewWhatsApp, "imageViewWhatsApp");
                // Only a GONE or INVISIBLE button is animated, so a visible one is left as it is.
                if (imageViewWhatsApp.getVisibility() == View.GONE || imageViewWhatsApp.getVisibility() == View.INVISIBLE) {
                    // Input is re-enabled before the slide_up animation; the button is handed to
                    // ShowViewOnAnimationListener, which receives the animation callbacks.
                    imageViewWhatsApp.setEnabled(true);
                    imageViewWhatsApp.setClickable(true);
                    imageViewWhatsApp.setFocusable(true);
                    Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.slide_up);
                    ShowViewOnAnimationListener animationListener = new ShowViewOnAnimationListener(imageViewWhatsApp);
                    myAnim.setAnimationListener(animationListener);
                    imageViewWhatsApp.startAnimation(myAnim);
                }
                break;
            }
            case 1: {
                // Runnable from WorkSpaceActivity
                WorkSpaceActivity activity = (WorkSpaceActivity) target;
                // The field loses focus, and its hint is replaced by the corrupted-file message
                // while its text is emptied, so that message shows in the empty field.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ((CustomEditText) activity.findCachedView(R.id.editTextColor)).clearFocus();
                ((CustomEditText) activity.findCachedView(R.id.editTextColor)).setHint(activity.getString(R.string.err_msg_corrupted_file));
                ((CustomEditText) activity.findCachedView(R.id.editTextColor)).setText("");
                ((CustomEditText) activity.findCachedView(R.id.editTextColor)).clearFocus();
                ((ConstraintLayout) activity.findCachedView(R.id.layoutColorInput)).setVisibility(View.GONE);
                ((FrameLayout) activity.findCachedView(R.id.layoutColorOpacity)).setVisibility(View.GONE);
                break;
            }
            case 2: {
                // Runnable from AdMobBannerAd
                AdMobBannerAd adMobBannerAd = (AdMobBannerAd) target;
                Intrinsics.checkNotNullParameter(adMobBannerAd, "this$0");
                // Delegates to the ad object's own rewarded loader.
                adMobBannerAd.loadRewarded();
                break;
            }
            default: {
                // Runnable from StickerCategoryFragment
                StickerCategoryFragment fragment = (StickerCategoryFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Paging guard: no request when the list is empty or already holds getCounter()
                // rows or more. For example, 10 of 30 continues and 30 of 30 stops.
                if (!(fragment.categories.size() == 0 || fragment.categories.size() >= fragment.getCounter())) {
                    int size = fragment.categories.size();
                    int loadingIndex = -1;
                    boolean isLoadingPresent = false;
                    // Rows whose view type equals SMALL_SPAN_COUNT count as the loading row;
                    // loadingIndex ends at the last match, so only that one is removed.
                    for (int i = 0; i < size; i++) {
                        int viewType = fragment.categories.get(i).getViewType();
                        EditorState editorState = EditorState.INSTANCE;
                        if (viewType == EditorState.SMALL_SPAN_COUNT) {
                            loadingIndex = i;
                            isLoadingPresent = true;
                        }
                    }
                    if (isLoadingPresent && loadingIndex != -1) {
                        // Removal and notifyItemRemoved use the same index, keeping the adapter in
                        // step with categories.
                        fragment.categories.remove(loadingIndex);
                        RecyclerView.Adapter adapter = fragment.categoryAdapter;
                        Intrinsics.checkNotNull(adapter);
                        adapter.notifyItemRemoved(loadingIndex);
                    }
                    // A new row is queued only when more data exists and the network is available;
                    // otherwise the list is left without a loading row.
                    if (fragment.getHasMore()) {
                        AppConstants.AppUtils appUtils = AppConstants.utils;
                        if (appUtils.isNetworkAvailable(fragment.getActivity())) {
                            ArrayList<DataBean> arrayList = fragment.categories;
                            EditorState editorState2 = EditorState.INSTANCE;
                            arrayList.add(EditorState.DEFAULT_DATA_BEAN);
                            RecyclerView.Adapter adapter2 = fragment.categoryAdapter;
                            Intrinsics.checkNotNull(adapter2);
                            // The appended row is last, so with 11 rows after the add the adapter
                            // is told (10, 1).
                            adapter2.notifyItemRangeInserted(fragment.categories.size() - 1, 1);
                            // The state counter is advanced by one before loadCategories(false)
                            // runs.
                            fragment.setState(fragment.getState() + 1);
                            fragment.loadCategories(false);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Arguments come as (target, kind), the reverse of the field order.
     */
    public WorkSpaceTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
