/*
 * Routes one click handler to two screens, picked by the int given at construction. Mode 0 treats
 * the held activity as a PlusActivity and opens a WebViewActivity with a policy page. Any other
 * mode treats it as a SaveTemplateActivity and shares its saved image to Instagram. The activity
 * passed in must match its mode, or the cast in onClick throws ClassCastException.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.data.AppConstants;

import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.activities.WebViewActivity;

public final class ActionClickListener2 implements View.OnClickListener {
    public final BaseActivity target;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                final PlusActivity plusActivity = (PlusActivity) this.target;
                final int state = PlusActivity.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(plusActivity, "this$0");
                // The page URL is read from the user data entry PRO_PRIVACY_URL, and the title
                // extra is the fixed text "Purchase Policy".
                plusActivity.startActivity(new Intent(plusActivity.getActivity(), WebViewActivity.class).putExtra("title", "Purchase Policy").putExtra("url", plusActivity.getUserData().getString("PRO_PRIVACY_URL")));

                return;
            default:
                final SaveTemplateActivity saveActivity = (SaveTemplateActivity) this.target;
                final int code = SaveTemplateActivity.PLACEHOLDER_CODE;
                Intrinsics.checkNotNullParameter(saveActivity, "this$0");
                // A click rejected by isClickAllowed does nothing at all.
                if (AppConstants.utils.isClickAllowed()) {
                    final AppCompatImageView instagramView = (AppCompatImageView) saveActivity.findCachedView(R.id.imageViewInstagram);
                    Intrinsics.checkNotNullExpressionValue(instagramView, "imageViewInstagram");
                    // The view handed over is the Instagram icon itself, looked up through the
                    // activity's view cache.
                    saveActivity.shareToInstagram(saveActivity, instagramView, saveActivity.imagePath);
                }
                return;
        }
    }

    /**
     * arg2 picks the branch in onClick: 0 means PlusActivity, anything else means
     * SaveTemplateActivity.
     */
    public ActionClickListener2(final BaseActivity target, final int arg2) {
        this.mode = arg2;
        this.target = target;
    }
}
