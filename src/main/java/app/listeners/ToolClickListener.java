/*
 * Dispatches three click behaviours by action code: resetting the search screen's header,
 * returning entered text from the text editor, and closing the workspace's colour and image
 * options. The search reset is deferred by posting WebViewReloadRunnable with code 1 to the tab
 * list. The text path hands the text back to the caller through an activity result. The workspace
 * path clears the shared selection state before navigating back.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import app.data.HideViewOnAnimationListener;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.SearchActivity;
import com.talrivo.activities.TextWorkSpaceActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.ElementType;
import com.talrivo.pojos.SubPanelType;

import app.data.AppConstants;
import app.data.EditorState;
import app.data.ImageFiles;

/**
 * A universal listener. The {@link #action} field distinguishes which behaviour to run when the
 * view is clicked.
 */
public final class ToolClickListener implements View.OnClickListener {

    /**
     * Values 0 and 1 pick specific behaviours, and any other value runs the workspace reset.
     */
    public final int    action;
    public final BaseActivity owner;

    public ToolClickListener(BaseActivity owner, int action) {
        this.action = action;
        this.owner  = owner;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                // The header reset is posted to the tab list's queue instead of running inside
                // this click.
                SearchActivity activity = (SearchActivity) owner;
                int i = SearchActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ((RecyclerView) activity.findCachedView(
                        R.id.recyclerViewTabs)).post(new WebViewReloadRunnable(activity, 1));
                break;
            }

            case 1: {
                TextWorkSpaceActivity activity = (TextWorkSpaceActivity) owner;
                int i = TextWorkSpaceActivity.MAX_UNUSED;
                Intrinsics.checkNotNullParameter(activity, "this$0");
        
                // Input counts as empty when the trimmed text has length 0. The
                // screen then stays open with the enter_text message and sets no result.
                boolean isEmpty = kotlin.text.StringsKt.trim((CharSequence) 
                        String.valueOf(((AppCompatEditText) activity.findCachedView(
                                R.id.fgGuide)).getText())).toString().length() == 0;
        
                if (isEmpty) {
                    AppConstants.AppUtils appUtils = AppConstants.utils;
                    ConstraintLayout layout =
                            (ConstraintLayout) activity.findCachedView(
                                    R.id.layoutTextWorkSpace);
                    Intrinsics.checkNotNullExpressionValue(layout, "layoutTextWorkSpace");
                    String string = activity.getString(R.string.enter_text);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.enter_text)");
                    appUtils.showSnackbar(layout, string);
                    break;
                }
        
                // Stores the untrimmed text, so leading and trailing spaces are kept even though
                // only the trimmed text was checked for emptiness.
                activity.text =
                        String.valueOf(((AppCompatEditText) activity.findCachedView(
                                R.id.fgGuide)).getText());
                // The result carries the index of the edited text plus the new text. -1 is
                // Activity.RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("textIndex", activity.textIndex);
                intent.putExtra("text",      activity.text);
                activity.setResult(-1, intent);
                activity.finish();
                // Zero animation ids close the screen with no transition.
                activity.overridePendingTransition(0, 0);
                break;
            }

            default: {
                WorkSpaceActivity activity = (WorkSpaceActivity) owner;
                int i2 = WorkSpaceActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Clears the sub-panel, the element type and the shared selected index (-1 meaning
                // none) before any views change.
                activity.switchSubPanel(SubPanelType.NONE);
                EditorState.INSTANCE.setElementType(ElementType.NONE);
                ImageFiles imageFiles = ImageFiles.INSTANCE;
                ImageFiles.selectedIndex = -1;
                // Both calls receive -1 as the nothing-selected value.
                WorkSpaceActivity.refreshSelectedColor(activity, -1);
                WorkSpaceActivity.showPanelDefault(activity, -1, false, false, 30);
                androidx.appcompat.app.AppCompatActivity context = activity.getActivity();
                ConstraintLayout layout =
                        (ConstraintLayout) activity.findCachedView(
                                R.id.layoutBottomColorImageOptions);
                Intrinsics.checkNotNullExpressionValue(layout, "layoutBottomColorImageOptions");
                // 0 is View.VISIBLE. The layout is made non-interactive before the slide-down
                // starts, so it takes no taps while leaving. HideViewOnAnimationListener is attached to
                // that animation.
                if (layout.getVisibility() == 0) {
                    ViewStateHelper.setInteractive(layout, false, false, false);
                    Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
                    loadAnimation.setAnimationListener(new HideViewOnAnimationListener(layout));
                    layout.startAnimation(loadAnimation);
                }
                // Runs whether or not the options layout was visible.
                activity.handleBackNavigation();
                break;
            }
        }
    }
}
