/*
 * Dispatches clicks for several screens by a mode number fixed at construction, casting the stored
 * BaseActivity to the screen that mode expects: 0 steps an intro pager, 1 opens a reminder date
 * picker, 2 runs a search, 3 retries a web page, and any other value drives a colour action in the
 * workspace editor. Each branch reads and writes that activity's own fields and views, so the
 * activity passed in must match the mode or the cast throws ClassCastException.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.app.DatePickerDialog;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.data.AppConstants;
import app.data.EditorState;
import app.data.ImageFiles;
import app.imageedit.MaskImageView;
import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.IntroActivity;
import com.talrivo.activities.ReminderTemplateActivity;
import com.talrivo.activities.SearchActivity;
import com.talrivo.activities.WebViewActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.ElementType;
import com.talrivo.views.BGImageView;

import java.util.ArrayList;
import java.util.Calendar;

public final class ActionClickListener5 implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; any value other than 0 to 3 takes the workspace branch.
     */
    public final int mode;
    public final BaseActivity activity;

    public ActionClickListener5(BaseActivity baseActivity, int mode) {
        this.mode = mode;
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(View view) {
        int bringSelection;
        switch (this.mode) {
            case 0:
                IntroActivity introActivity = (IntroActivity) this.activity;
                int introDefaultIndex = IntroActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(introActivity, "this$0");
                // Index 2 is the pager's third page, and there the click starts IntroTask instead
                // of paging; from any earlier page it moves one page on with smooth scrolling,
                // e.g. page 1 becomes page 2.
                if (((ViewPager) introActivity.findCachedView(R.id.viewPager)).getCurrentItem() == 2) {
                    introActivity.new IntroTask().execute(new Void[0]);
                    return;
                } else {
                    ((ViewPager) introActivity.findCachedView(R.id.viewPager)).setCurrentItem(((ViewPager) introActivity.findCachedView(R.id.viewPager)).getCurrentItem() + 1, true);
                    return;
                }
            case 1:
                ReminderTemplateActivity reminderTemplateActivity = (ReminderTemplateActivity) this.activity;
                int reminderDefaultFlag = ReminderTemplateActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(reminderTemplateActivity, "this$0");
                // A fresh Calendar holds the current time, so the picker opens on today; fields 1,
                // 2 and 5 are YEAR, MONTH (zero-based, January is 0) and DAY_OF_MONTH, stored on
                // the activity.
                Calendar instance = Calendar.getInstance();
                Intrinsics.checkNotNullExpressionValue(instance, "getInstance()");
                reminderTemplateActivity.setCalendar(instance);
                reminderTemplateActivity.year = reminderTemplateActivity.getCalendar().get(1);
                reminderTemplateActivity.month = reminderTemplateActivity.getCalendar().get(2);
                reminderTemplateActivity.day = reminderTemplateActivity.getCalendar().get(5);
                // The activity is both the context and the date-set listener, so the chosen date
                // is reported back to the activity itself.
                DatePickerDialog datePickerDialog = new DatePickerDialog(reminderTemplateActivity, reminderTemplateActivity, reminderTemplateActivity.year, reminderTemplateActivity.month, reminderTemplateActivity.day);
                // Dates before now cannot be picked, and with cancel disabled the back key or an
                // outside touch does not dismiss the dialog.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                datePickerDialog.setCancelable(false);
                datePickerDialog.show();
                return;
            case 2:
                SearchActivity searchActivity = (SearchActivity) this.activity;
                int searchDefaultIndex = SearchActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(searchActivity, "this$0");
                // Searches with the field's text trimmed at both ends, e.g. "  cake " is searched
                // as "cake".
                searchActivity.search(kotlin.text.StringsKt.trim((CharSequence) String.valueOf(((AppCompatEditText) searchActivity.findCachedView(R.id.etSearch)).getText())).toString());
                return;
            case 3:
                WebViewActivity webViewActivity = (WebViewActivity) this.activity;
                int webViewMaxUnused = WebViewActivity.MAX_UNUSED;
                Intrinsics.checkNotNullParameter(webViewActivity, "this$0");
                // With a connection the page loads and both the no-internet image and
                // layoutwebView are hidden; without one only the image is shown and nothing loads.
                if (AppConstants.utils.isNetworkAvailable(webViewActivity.getActivity())) {
                    webViewActivity.loadPage();
                    webViewActivity.findCachedView(R.id.imgNoInternetWebView).setVisibility(View.GONE);
                    ((ConstraintLayout) webViewActivity.findCachedView(R.id.layoutwebView)).setVisibility(View.GONE);
                    return;
                }
                webViewActivity.findCachedView(R.id.imgNoInternetWebView).setVisibility(View.VISIBLE);
                return;
            default:
                WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) this.activity;
                int workSpaceDefaultFlag = WorkSpaceActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(workSpaceActivity, "this$0");
                // Any exception in this branch is printed and ends the click, so the steps after
                // the failing one, showColorPanel included, do not run.
                try {
                    // Pending text takes priority: when it is non-empty it gets the colour, and
                    // the mask and background resets below are skipped.
                    if (workSpaceActivity.pendingText.length() > 0) {
                        workSpaceActivity.applyColorToSelection(workSpaceActivity.pendingText);
                    } else {
                        EditorState editorState = EditorState.INSTANCE;
                        ElementType elementType = EditorState.currentElementType;
                        if (elementType == ElementType.MASK) {
                            // For a mask, the colour name, gradient flag and gradient name are
                            // cleared, then the selected mask's original and shown bitmaps are
                            // both set to its temp bitmap. ImageFiles.selectedIndex must index
                            // maskList; a value such as -1 throws and lands in the catch.
                            MaskImageView maskImageView = workSpaceActivity.maskView;
                            if (maskImageView != null) {
                                maskImageView.setColorName("");
                                maskImageView = workSpaceActivity.maskView;
                                Intrinsics.checkNotNull(maskImageView);
                                maskImageView.setGradientEnabled(false);
                                maskImageView = workSpaceActivity.maskView;
                                Intrinsics.checkNotNull(maskImageView);
                                maskImageView.setGradientResourceName("");
                                ArrayList<MaskImageView> arrayList = workSpaceActivity.maskList;
                                ImageFiles imageFiles = ImageFiles.INSTANCE;
                                arrayList.get(ImageFiles.selectedIndex).setOriginalBitmap(workSpaceActivity.maskList.get(ImageFiles.selectedIndex).getTempBitmap());
                                workSpaceActivity.maskList.get(ImageFiles.selectedIndex).setImageBitmap(workSpaceActivity.maskList.get(ImageFiles.selectedIndex).getTempBitmap());
                                workSpaceActivity.maskList.get(ImageFiles.selectedIndex).setImageAdd(true);
                                // bringSelection is -1 when the mask reports an added image and 0
                                // otherwise; it is given to the third bottom panel item (index 2),
                                // and the adapter redraws the whole panel.
                                if (workSpaceActivity.maskList.get(ImageFiles.selectedIndex).getImageAdd()) {
                                    bringSelection = -1;
                                } else {
                                    bringSelection = 0;
                                }
                                workSpaceActivity.bottomPanelItems.get(2).setBringSelection(bringSelection);
                                RecyclerView.Adapter adapter = workSpaceActivity.bottomPanelAdapter;
                                // A null adapter never reaches adapter.notifyDataSetChanged(); the throw ends this
                                // click in the catch below.
                                if (adapter == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("bottomPanelAdapter");
                                    throw null;
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else if (elementType == ElementType.BACKGROUND) {
                            BGImageView bGImageView = workSpaceActivity.backgroundView;
                            if (bGImageView != null) {
                                // Only a non-empty picture is reloaded: isBusy is set before
                                // BackgroundLoadTask starts with that picture, while an empty
                                // picture leaves the background as it is.
                                if (bGImageView.getPicture().length() > 0) {
                                    workSpaceActivity.isBusy = true;
                                    BGImageView backgroundView = workSpaceActivity.backgroundView;
                                    Intrinsics.checkNotNull(backgroundView);
                                    String picture = backgroundView.getPicture();
                                    workSpaceActivity.new BackgroundLoadTask(picture).execute(new Void[0]);
                                }
                            }
                        }
                    }
                    // Runs after whichever branch ran above, re-applying currentFontPath to the
                    // selection when hasChanges is set, then opening the colour panel.
                    if (workSpaceActivity.hasChanges) {
                        workSpaceActivity.applyResourceToSelection(workSpaceActivity.currentFontPath);
                    }
                    workSpaceActivity.showColorPanel();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
