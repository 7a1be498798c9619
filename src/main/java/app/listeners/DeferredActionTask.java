/*
 * Runs one of five unrelated deferred UI actions, chosen by the kind code given at construction,
 * after casting target to the type that action needs. Kind 0 restarts a paged tag search, 1 loads
 * ads, 2 shows cached sticker categories, and 3 shows a message and posts a delayed follow-up on
 * the fragment's handler. Any other value clears a preview image.
 */
package app.listeners;

import androidx.appcompat.widget.AppCompatTextView;

import app.gallery.FolderListFragment;
import app.utils.SnackbarHelper;
import app.imageedit.PreviewView;
import app.stickers.StickerCategoryFragment;
import com.talrivo.MyApplication;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.FeatureDetailActivity;
import com.talrivo.activities.SearchActivity;

public final class DeferredActionTask implements Runnable {
    // Selects which of the bundled actions runs
    public final int kind;
    public final Object target;

    /**
     * target must match kind, or run throws ClassCastException: a FeatureDetailActivity for 0, a
     * SearchActivity for 1, a StickerCategoryFragment for 2, a FolderListFragment for 3 and a
     * PreviewView for any other value.
     */
    public DeferredActionTask(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                FeatureDetailActivity featureDetailActivity = (FeatureDetailActivity) this.target;
                // The page is reset to 1 and the last-page flag is cleared before loading, so the
                // search starts again from the first page.
                featureDetailActivity.page = 1;
                featureDetailActivity.isLastPage = false;
                featureDetailActivity.loadSearchResults(featureDetailActivity.tagName);
                break;
            case 1:
                SearchActivity searchActivity = (SearchActivity) this.target;
                // Ads load only when the activity has ads enabled and the application instance
                // reports no premium status; otherwise this case does nothing.
                if (searchActivity.adsEnabled && !MyApplication.companion.getInstance().isPremium()) {
                    searchActivity.loadAds();
                }
                break;
            case 2:
                StickerCategoryFragment stickerCategoryFragment = (StickerCategoryFragment) this.target;
                stickerCategoryFragment.setState(1);
                stickerCategoryFragment.loadCachedCategories();
                break;
            case 3:
                FolderListFragment folderListFragment = (FolderListFragment) this.target;
                AppCompatTextView textView = (AppCompatTextView) folderListFragment.findCachedView(2131363011);
                SnackbarHelper.show(MyApplication.companion.getInstance().getAppContext(), 2131886498, textView);
                // Shows the first hint text, then schedules fallbackTask for the next step after
                // 7000 ms (7 seconds).
                folderListFragment.callbackMode = 1;
                // callbackMode is set before the post, so it already holds 1 when fallbackTask
                // runs.
                folderListFragment.handler.postDelayed(folderListFragment.fallbackTask, 7000L);
                break;
            default:
                PreviewView previewView = (PreviewView) this.target;
                // Passing null clears whatever bitmap the preview was showing.
                previewView.setImageBitmap(null);
                break;
        }
    }
}
