package app.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdMobBannerAd;
import com.talrivo.R;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.DataBean;
import com.talrivo.views.CustomEditText;
import app.data.AppConstants;
import app.data.EditorState;
import data.ViewAnimationListener;
import app.stickers.StickerCategoryFragment;

import java.util.ArrayList;

/**
 * Dispatches deferred tasks by kind; target must match the class that kind expects, or the cast
 * fails.
 */
public final class WorkSpaceTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (kind) {
            // The share icon slides in only while hidden, so a repeated post does not replay the
            // animation.
            case 0: {
                // Runnable from SaveTemplateActivity
                SaveTemplateActivity activity = (SaveTemplateActivity) target;
                int PLACEHOLDER_CODE = SaveTemplateActivity.PLACEHOLDER_CODE;
                qd.g_2.m(activity, "this$0");
                androidx.appcompat.app.g_2 context = activity.getActivity();
                View imageViewWhatsApp = (AppCompatImageView) activity.findCachedView(R.id.imageViewWhatsApp);
                qd.g_2.l(imageViewWhatsApp, "imageViewWhatsApp");
                if (imageViewWhatsApp.getVisibility() == View.GONE || imageViewWhatsApp.getVisibility() == View.INVISIBLE) {
                    imageViewWhatsApp.setEnabled(true);
                    imageViewWhatsApp.setClickable(true);
                    imageViewWhatsApp.setFocusable(true);
                    Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.slide_up);
                    ViewAnimationListener animationListener = new ViewAnimationListener(imageViewWhatsApp);
                    myAnim.setAnimationListener(animationListener);
                    imageViewWhatsApp.startAnimation(myAnim);
                }
                break;
            }
            case 1: {
                // Runnable from WorkSpaceActivity
                WorkSpaceActivity activity = (WorkSpaceActivity) target;
                qd.g_2.m(activity, "this$0");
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
                qd.g_2.m(adMobBannerAd, "this$0");
                adMobBannerAd.load();
                break;
            }
            default: {
                // Runnable from StickerCategoryFragment
                StickerCategoryFragment fragment = (StickerCategoryFragment) target;
                qd.g_2.m(fragment, "this$0");
                // Paging continues only when the list is non-empty and still holds fewer
                // categories than counter.
                if (!(fragment.categories.size() == 0 || fragment.categories.size() >= fragment.counter)) {
                    int size = fragment.categories.size();
                    int loadingIndex = -1;
                    boolean isLoadingPresent = false;
                    // The scan keeps the last loading row found, not the first.
                    for (int i = 0; i < size; i++) {
                        int viewType = fragment.categories.get(i).getViewType();
                        EditorState editorState = EditorState.INSTANCE;
                        if (viewType == EditorState.loadingViewType) {
                            loadingIndex = i;
                            isLoadingPresent = true;
                        }
                    }
                    if (isLoadingPresent && loadingIndex != -1) {
                        // The old loading row is removed before a new one is appended, so no more
                        // than one is added per run.
                        fragment.categories.remove(loadingIndex);
                        RecyclerView.Adapter adapter = fragment.categoryAdapter;
                        qd.g_2.j(adapter);
                        adapter.m(loadingIndex);
                    }
                    if (fragment.hasMore) {
                        AppConstants.AppUtils appUtils = AppConstants.utils;
                        if (appUtils.isNetworkAvailable(fragment.activity)) {
                            ArrayList<DataBean> arrayList = fragment.categories;
                            EditorState editorState2 = EditorState.INSTANCE;
                            arrayList.add(EditorState.loadingItem);
                            RecyclerView.Adapter adapter2 = fragment.categoryAdapter;
                            qd.g_2.j(adapter2);
                            adapter2.l(fragment.categories.size() - 1, 1);
                            // state is advanced before loadCategories so the request asks for the
                            // next page.
                            fragment.state++;
                            fragment.loadCategories(false);
                        }
                    }
                }
                break;
            }
        }
    }

    public WorkSpaceTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
