/*
 * Click handler run after a WorkSpaceActivity image load. It resets the mask at the task's
 * position to default flip, filter and tint values and hides its progress view, then continues by
 * task type. A single-image task selects that mask for editing and shows its stroke and colour. A
 * multi-path task drops the path just loaded, then either starts a new ImageLoadTask for the next
 * path in the first empty slot, or, when none remain, closes the loading dialog and may schedule a
 * slide to the first filled slot. ImageFiles.selectedIndex and ImageFiles.pathList are static
 * state shared with other code.
 */
package app.listeners;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ColorAdapter;
import app.data.AppConstants;
import app.data.EditorState;
import app.data.ImageFiles;
import app.imageedit.MaskImageView;

import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.ElementType;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class FlipButtonListener implements View.OnClickListener {

    public final WorkSpaceActivity activity;
    public final WorkSpaceActivity.ImageLoadTask item;

    public FlipButtonListener(WorkSpaceActivity activity, WorkSpaceActivity.ImageLoadTask item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        WorkSpaceActivity activity = this.activity;
        WorkSpaceActivity.ImageLoadTask item = this.item;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(item, "this$1");

        // Both flips are set to -1, so the two flip buttons below end unselected, since they test
        // for 1.
        activity.maskList.get(item.position).setFlipX(-1);
        activity.maskList.get(item.position).setFlipY(-1);


        activity.findCachedViewById(R.id.ivHorizontalFlip).setSelected(activity.maskList.get(item.position).getFlipX() == 1);
        activity.findCachedViewById(R.id.ivVerticalFlip).setSelected(activity.maskList.get(item.position).getFlipY() == 1);

        // Filter and tint are reset, with tint colour 0 and tint alpha 0.5.
        activity.maskList.get(item.position).setFilterName("");
        activity.maskList.get(item.position).setFilterSelection(0);
        activity.maskList.get(item.position).setTintColor(0);
        activity.maskList.get(item.position).setTintAlpha(0.5f);
        activity.maskList.get(item.position).setTintColorName("");

        // With tint colour 0, alpha(0) times 0.5 rounds to 0, and red, green and blue are 0, so
        // the filter is argb(0,0,0,0); SRC_ATOP with a fully transparent colour leaves the image
        // unchanged.
        activity.maskList.get(item.position).setColorFilter(Color.argb(kotlin.math.MathKt.roundToInt(Color.alpha(activity.maskList.get(item.position).getTintColor()) * activity.maskList.get(item.position).getTintAlpha()), Color.red(activity.maskList.get(item.position).getTintColor()), Color.green(activity.maskList.get(item.position).getTintColor()), Color.blue(activity.maskList.get(item.position).getTintColor())), PorterDuff.Mode.SRC_ATOP);


        activity.maskProgressList.get(item.position).setVisibility(View.GONE);

        if (item.isSingle) {


            EditorState editorState = EditorState.INSTANCE;

            // The boolean passed reads whether the current element type was already MASK, taken
            // before setElementType changes it below.
            WorkSpaceActivity.refreshPanels(activity, 0, EditorState.currentElementType == ElementType.MASK, false, 28);
            WorkSpaceActivity.selectOption(activity, -1);

            ArrayList<MaskImageView> arrayList = activity.maskList;
            // Selection uses ImageFiles.selectedIndex, not this task's position; a -1 index would
            // throw here.
            activity.selectedMask = arrayList.get(ImageFiles.selectedIndex);

            editorState.setElementType(ElementType.MASK);

            if (activity.selectedMask != null) {
                ((RelativeLayout) activity.findCachedViewById(R.id.layoutMaskStroke)).setLayoutParams(activity.selectedMask.getLayoutParams());
                ((RelativeLayout) activity.findCachedViewById(R.id.layoutMaskStroke)).setVisibility(View.VISIBLE);

                ColorAdapter adapter = activity.colorAdapter2;
                if (adapter != null) {
                    // The value returned by selectColor is handed to a runnable posted on the
                    // colour list, so it runs later on the main queue rather than inside this
                    // click.
                    int selectColor = adapter.selectColor(activity.selectedMask.getTintColor());
                    ((RecyclerView) activity.findCachedViewById(R.id.recyclerViewColor)).post(new ColorApplyRunnable(selectColor, activity));
                }
            }
        } else if ((item.pathsList) != null) {
            // The head of pathsList is the path this task just loaded; removing it leaves the
            // paths still to load.
            item.pathsList.remove(0);
            if (item.pathsList.size() > 0) {
                // Example: pathList ["a", "", ""] gives slot 1, while a list with no empty entry
                // gives -1.
                int size = ImageFiles.pathList.size();
                int i = 0;
                int i2 = -1;

                // first empty slot, or -1
                while (true) {
                    if (i >= size) {
                        i = i2;
                        break;

                    } else if (Intrinsics.areEqual(ImageFiles.pathList.get(i), "")) {
                        break;
                    } else {
                        i++;
                    }
                }

                ImageFiles.selectedIndex = i;
                int index = ImageFiles.selectedIndex;
                String pathS = (String) item.pathsList.get(0);
                Intrinsics.checkNotNullExpressionValue(pathS, "pathsList[0]");
                ArrayList<String> pathsToLoad = (ArrayList<String>) item.pathsList;


                // Chains the next load: the new task receives the shortened list, with isSingle
                // false, and the slot just found.
                activity.new ImageLoadTask(index, pathS, pathsToLoad, false).execute(new Void[0]);
            } else {

                // The dialog is dismissed only when the activity is not destroyed and the dialog
                // is showing.
                if (!activity.getActivity().isDestroyed() && activity.loadingDialog.dialog != null && activity.loadingDialog.dialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }

                // selectedIndex is cleared here and stays -1 when the swap preference is set.
                ImageFiles.selectedIndex = -1;
                int size = ImageFiles.pathList.size();
                int i = 0;
                int i2 = -1;

                // first filled slot, or -1
                while (true) {
                    if (i >= size) {
                        i = i2;
                        break;

                    } else {
                        String pathStr = (String) ImageFiles.pathList.get(i);
                        Intrinsics.checkNotNullExpressionValue(pathStr, "ImageFiles.pathList[i]");


                        // Example: pathList ["", "b", "c"] gives 1, and an all-empty list gives
                        // -1.
                        if ((pathStr.length() > 0 ? 1 : 0) != 0) {

                            break;
                        } else {
                            i++;
                        }
                    }
                }

                boolean showSwap = activity.getPrefs().getBoolean(AppConstants.isShowSwapKey);

                if (!showSwap) {
                    // The slide to the first filled slot runs after 450 ms, while selectedIndex is
                    // set to this task's position right away.
                    new Handler().postDelayed(new DelayedSlideRunnable(activity, i, 1), 450);

                    ImageFiles.selectedIndex = item.position;
                }
            }
        } else if (activity.loadingDialog != null && activity.loadingDialog.dialog != null && activity.loadingDialog.dialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
