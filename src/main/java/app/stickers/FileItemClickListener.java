/*
 * Handles item taps for two screens, chosen by mode. Mode 0 treats the owner as a StickersFragment
 * and either hands the tapped sticker back to the calling activity or opens a purchase screen. Any
 * other mode treats the owner as a SavedFragment and builds two bottom sheets for a saved image: a
 * single-item sheet and a manage sheet. It writes reminderItems, reminderMode and selectedFrame on
 * the fragment and sets two pro-badge visibilities. The row listeners attached at the end read
 * those fields and badges later, when tapped.
 */
package app.stickers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavDeepLinkRequest;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.fragments.SavedFragment;
import com.talrivo.pojos.FrameItem;

import app.data.AppConstants;
import app.data.EditorState;
import app.data.FileStore;
import app.db.StoryDatabaseHelper;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.Gson;
import app.listeners.ActionDispatchClickListener;
import app.listeners.DispatchClickListener;
import app.listeners.WorkSpaceActionClickListener;
import app.adapters.ImageGridAdapter;
import kotlin.text.StringsKt;

import java.io.File;

public final class FileItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 0 selects the sticker path; every other value selects the saved-image path, and owner must
     * then be of the matching fragment type or the cast throws ClassCastException.
     */
    public final int mode;

    public final BaseFragment owner;

    public FileItemClickListener(BaseFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, final int index, long id) {
        switch (mode) {
            case 0: {
                StickersFragment f = (StickersFragment) owner;
                Intrinsics.checkNotNullParameter(f, "this$0");
                try {
                    // A sticker is returned without payment on first run or when its paid flag is
                    // 0. For example, a sticker with paid 1 on a later run goes to a purchase
                    // screen instead.
                    if (MyApplication.Companion.getInstance().isFirstRun() || f.stickers.get(index).getPaid() == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("name", f.stickers.get(index).getPath());
                        intent.putExtra("isColor", f.stickers.get(index).isColor());
                        Activity activity = f.getActivity();
                        Intrinsics.checkNotNull(activity);
                        // -1 is Activity.RESULT_OK. The caller receives the sticker path under
                        // "name" and its colour flag under "isColor", and finish() then hands
                        // control back to it.
                        activity.setResult(-1, intent);
                        Activity activity2 = f.getActivity();
                        Intrinsics.checkNotNull(activity2);
                        activity2.finish();
                    } else if (MyApplication.Companion.getInstance().hasActiveSale()) {
                        f.startActivity(
                            new Intent(
                                f.getActivity(),
                                SaleActivity.class
                            )
                        );
                    } else {
                        f.startActivity(
                            new Intent(
                                f.getActivity(),
                                PlusActivity.class
                            )
                        );
                    }
                } catch (Exception e) {
                    // Failures such as an index outside stickers are printed and swallowed, so the
                    // tap leaves the screen unchanged.
                    e.printStackTrace();
                }
                break;
            }
            default: {
                SavedFragment f = (SavedFragment) owner;
                Intrinsics.checkNotNullParameter(f, "this$0");
                // Everything below, including closeActionMode, runs only when the shared click
                // check passes.
                if (AppConstants.utils.isClickAllowed()) {
                    int i3 = SavedFragment.defaultPosition;
                    try {
                        View inflate = f.getLayoutInflater().inflate(R.layout.layout_bottom_sheet_saved, null);
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone((ConstraintLayout) inflate.findViewById(R.id.layout_bottom_sheet_saved));
                        // The list is cleared first so that for index -1, where no lookup runs, it
                        // stays empty and the label falls back to the set-reminder text.
                        f.reminderItems.clear();
                        StoryDatabaseHelper dbHelper = MyApplication.Companion.getInstance().getDbHelper();
                        // For index -1 there is no file, so the path is empty and the reminder
                        // lookup below is skipped.
                        String absolutePath = index == -1 ? "" : f.fileList.get(index).getAbsolutePath();
                        Intrinsics.checkNotNullExpressionValue(
                            absolutePath,
                            "fileList[index].absolutePath"
                        );
                        if (index != -1) {
                            f.reminderItems = dbHelper.getRemindersByImagePath(absolutePath);
                        }
                        // reminderMode becomes true only when the image has at least one reminder
                        // and the first one carries a non-empty image path; the label then offers
                        // removal instead of setting a reminder.
                        if (f.reminderItems.size() > 0) {
                            if (f.reminderItems.get(0).getImagePath().length() > 0) {
                                TextView reminderText = (AppCompatTextView) inflate.findViewById(R.id.tv_bottom_sheet_rem);
                                Context context = MyApplication.Companion.getInstance().context;
                                Intrinsics.checkNotNull(context);
                                reminderText.setText(context.getString(R.string.title_reminder_remove));
                                f.reminderMode = true;
                            } else {
                                TextView reminderText = (AppCompatTextView) inflate.findViewById(R.id.tv_bottom_sheet_rem);
                                Context context = MyApplication.Companion.getInstance().context;
                                Intrinsics.checkNotNull(context);
                                reminderText.setText(context.getString(R.string.title_reminder));
                                f.reminderMode = false;
                            }
                        } else {
                            TextView reminderText = (AppCompatTextView) inflate.findViewById(R.id.tv_bottom_sheet_rem);
                            Context context = MyApplication.Companion.getInstance().context;
                            Intrinsics.checkNotNull(context);
                            reminderText.setText(context.getString(R.string.title_reminder));
                            f.reminderMode = false;
                        }
                        // The reminder pro badge is hidden on first run. Otherwise, when
                        // reminderMode is false, it shows once the database holds one or more
                        // reminders (count 1 shows it, count 0 hides it). With reminderMode true,
                        // the badge keeps its layout visibility. ReminderDateClickListener reads
                        // this badge to choose between a purchase screen and the date picker.
                        if (MyApplication.Companion.getInstance().isFirstRun()) {
                            inflate.findViewById(R.id.iv_bottom_sheet_rem_pro).setVisibility(View.GONE);
                        } else if (!f.reminderMode) {
                            if (MyApplication.Companion.getInstance().getDbHelper().getReminderCount() >= 1) {
                                inflate.findViewById(R.id.iv_bottom_sheet_rem_pro).setVisibility(View.VISIBLE);
                            } else {
                                inflate.findViewById(R.id.iv_bottom_sheet_rem_pro).setVisibility(View.GONE);
                            }
                        }
                        constraintSet.applyTo((ConstraintLayout) inflate.findViewById(R.id.layout_bottom_sheet_saved));
                        // Row labels are set from the application context's string resources
                        // rather than left as the values in the layout.
                        TextView instance2 = (AppCompatTextView) inflate.findViewById(R.id.tv_bottom_sheet_share);
                        Context context1 = MyApplication.Companion.getInstance().context;
                        Intrinsics.checkNotNull(context1);
                        instance2.setText(context1.getString(R.string.btn_share));
                        TextView instance22 = (AppCompatTextView) inflate.findViewById(R.id.tv_bottom_sheet_edit);
                        Context context2 = MyApplication.Companion.getInstance().context;
                        Intrinsics.checkNotNull(context2);
                        instance22.setText(context2.getString(R.string.btn_edit));
                        TextView instance23 = (AppCompatTextView) inflate.findViewById(R.id.tv_bottom_sheet_del);
                        Context context3 = MyApplication.Companion.getInstance().context;
                        Intrinsics.checkNotNull(context3);
                        instance23.setText(context3.getString(R.string.btn_delete));
                        TextView instance24 = (AppCompatTextView) inflate.findViewById(R.id.tv_bottom_sheet_memory);
                        Context context4 = MyApplication.Companion.getInstance().context;
                        Intrinsics.checkNotNull(context4);
                        instance24.setText(context4.getString(R.string.btn_memory));
                        FileStore instance3 = FileStore.INSTANCE;
                        FragmentActivity requireActivity = f.requireActivity();
                        Intrinsics.checkNotNullExpressionValue(
                            requireActivity,
                            "requireActivity()"
                        );
                        String absolutePath2 = instance3.getJsonDir(requireActivity).getAbsolutePath();
                        String str2 = index == -1 ? "" : f.fileList.get(index).getName();
                        Intrinsics.checkNotNullExpressionValue(
                            str2,
                            "fileList[index].name"
                        );
                        // The editor data for an image sits in the JSON directory, under the image
                        // name with every "png" replaced by "json"; for example, story1.png maps
                        // to jsonDir/story1.json.
                        String str3 = absolutePath2 + "/" + StringsKt.replace(str2, "png", "json", false);
                        // The edit row appears only when that JSON exists. Its content is parsed
                        // with Gson into selectedFrame, which the blank-canvas badge below and
                        // OpenFileClickListener both rely on.
                        if (index != -1 && new File(str3).exists()) {
                            inflate.findViewById(R.id.layout_btm_edit).setVisibility(View.VISIBLE);
                            Gson gson = AppConstants.utils.buildDefaultConfig();
                            FragmentActivity requireActivity2 = f.requireActivity();
                            Intrinsics.checkNotNullExpressionValue(
                                requireActivity2,
                                "requireActivity()"
                            );
                            f.selectedFrame = (FrameItem) gson.fromJson(
                                instance3.readFileText(
                                    requireActivity2,
                                    str3
                                ),
                                FrameItem.class
                            );
                        } else {
                            inflate.findViewById(R.id.layout_btm_edit).setVisibility(View.GONE);
                        }
                        // The blank-canvas badge shows only after first run, for a frame with
                        // blank == 1, when the stored BLANK_CANVAS_SAVE_COUNT exceeds 1 (count 2
                        // shows it, count 1 hides it). OpenFileClickListener applies the same test
                        // to decide whether editing leads to a purchase screen.
                        if (MyApplication.Companion.getInstance().isFirstRun()) {
                            inflate.findViewById(R.id.iv_bottom_sheet_blank_pro).setVisibility(View.GONE);
                        } else {
                            FrameItem selectedFrame = f.selectedFrame;
                            if (selectedFrame == null) {
                                inflate.findViewById(R.id.iv_bottom_sheet_blank_pro)
                                    .setVisibility(View.GONE);
                            } else if (selectedFrame.getBlank() == 1) {
                                NavDeepLinkRequest userDataStore = f.getUserDataStore();
                                EditorState instance4 = EditorState.INSTANCE;
                                if (userDataStore.getInt(EditorState.BLANK_CANVAS_SAVE_COUNT) > 1) {
                                    inflate.findViewById(R.id.iv_bottom_sheet_blank_pro).setVisibility(View.VISIBLE);
                                } else {
                                    inflate.findViewById(R.id.iv_bottom_sheet_blank_pro).setVisibility(View.GONE);
                                }
                            } else {
                                inflate.findViewById(R.id.iv_bottom_sheet_blank_pro).setVisibility(View.GONE);
                            }
                        }
                        // The single-item sheet is built on every call but shown only for a real
                        // index; for -1 the manage sheet below is shown instead, so each call
                        // shows at most one sheet.
                        BottomSheetDialog instance5 = new BottomSheetDialog(f.requireActivity());
                        instance5.setContentView(inflate);
                        instance5.setCancelable(true);
                        instance5.setCanceledOnTouchOutside(true);
                        if (index != -1) {
                            instance5.show();
                        }
                        // The manage sheet is what ShowDialogClickListener opens from the
                        // single-item sheet, and it is also what index -1 shows directly.
                        View inflate2 = f.getLayoutInflater().inflate(R.layout.layout_bottom_sheet_manage, null);
                        ConstraintSet constraintSet2 = new ConstraintSet();
                        constraintSet2.clone((ConstraintLayout) inflate2.findViewById(R.id.lay_main_bottom_sheetManage));
                        constraintSet2.applyTo((ConstraintLayout) inflate2.findViewById(R.id.lay_main_bottom_sheetManage));
                        TextView instance25 = (AppCompatTextView) inflate2.findViewById(R.id.tv_bottom_sheet_manage_del);
                        Context context5 = MyApplication.Companion.getInstance().context;
                        Intrinsics.checkNotNull(context5);
                        instance25.setText(context5.getString(R.string.btn_memory));
                        TextView instance26 = (AppCompatTextView) inflate2.findViewById(R.id.tv_bottom_sheet_manage_del1);
                        Context context6 = MyApplication.Companion.getInstance().context;
                        Intrinsics.checkNotNull(context6);
                        instance26.setText(context6.getString(R.string.btn_delete));
                        ImageGridAdapter adapter = f.adapter;
                        Intrinsics.checkNotNull(adapter);
                        // Two or more selected positions get the plural reminder subtitle, and
                        // fewer get the singular one. The adapter must already exist, or
                        // checkNotNull throws and the catch below absorbs it.
                        if (adapter.getSelectedPositions().size() >= 2) {
                            TextView subTitle = (TextView) inflate2.findViewById(R.id.tv_bottom_sheet_manage_sub_title);
                            Context context7 = MyApplication.Companion.getInstance().context;
                            Intrinsics.checkNotNull(context7);
                            subTitle.setText(context7.getString(R.string.title_reminder_multiple_set));
                        } else {
                            TextView subTitle = (TextView) inflate2.findViewById(R.id.tv_bottom_sheet_manage_sub_title);
                            Context context7 = MyApplication.Companion.getInstance().context;
                            Intrinsics.checkNotNull(context7);
                            subTitle.setText(context7.getString(R.string.title_reminder_single_set));
                        }
                        BottomSheetDialog instance6 = new BottomSheetDialog(f.requireActivity());
                        instance6.setContentView(inflate2);
                        instance6.setCancelable(true);
                        instance6.setCanceledOnTouchOutside(true);
                        if (index == -1) {
                            instance6.show();
                        }
                        // The row listeners capture the dialogs, the fragment and the index. They
                        // run only when tapped, by which time the fragment fields and badge
                        // visibilities above are in place.
                        View findViewById8 = inflate.findViewById(R.id.layout_btm_share);
                        View.OnClickListener shareClickListener = new ShareFileClickListener(instance5, f, inflate, index);
                        findViewById8.setOnClickListener(shareClickListener);
                        View findViewById9 = inflate.findViewById(R.id.layout_btm_manage);
                        // The manage row cancels this sheet and then shows the manage sheet.
                        View.OnClickListener manageClickListener = new ShowDialogClickListener(instance5, instance6);
                        findViewById9.setOnClickListener(manageClickListener);
                        View findViewById10 = inflate.findViewById(R.id.layout_btm_edit);
                        View.OnClickListener editClickListener = new OpenFileClickListener(instance5, f, index);
                        findViewById10.setOnClickListener(editClickListener);
                        View findViewById11 = inflate.findViewById(R.id.layout_btm_del);
                        View.OnClickListener deleteClickListener = new DispatchClickListener(
                            instance5,
                            5
                        );
                        findViewById11.setOnClickListener(deleteClickListener);
                        View findViewById12 = inflate.findViewById(R.id.layout_btm_del);
                        // This listener gets the inflated sheet view so that, when tapped, it can
                        // read the reminder pro badge set above.
                        View.OnClickListener reminderClickListener = new ReminderDateClickListener(
                            instance5,
                            inflate,
                            f,
                            index
                        );
                        findViewById12.setOnClickListener(reminderClickListener);
                        View findViewById13 = inflate2.findViewById(R.id.btn_bottom_shet_manage_del);
                        View.OnClickListener manageDeleteClickListener = new WorkSpaceActionClickListener(
                            instance6,
                            2
                        );
                        findViewById13.setOnClickListener(manageDeleteClickListener);
                        View findViewById14 = inflate2.findViewById(R.id.btn_bottom_shet_manage_del1);
                        View.OnClickListener manageDelete1ClickListener = new FileActionClickListener(
                            instance6,
                            index,
                            f
                        );
                        findViewById14.setOnClickListener(manageDelete1ClickListener);
                        View findViewById15 = inflate.findViewById(R.id.tv_bottom_sheet_memory);
                        View.OnClickListener reminderActionClickListener = new ActionDispatchClickListener(
                            instance5,
                            3
                        );
                        findViewById15.setOnClickListener(reminderActionClickListener);
                    } catch (Exception e2) {
                        // Any failure while building the sheets, such as a missing view or
                        // unreadable JSON, is printed and swallowed, and the sheet due to be shown
                        // may not appear.
                        e2.printStackTrace();
                    }
                    // The action mode ends here whether or not the sheets were built, as long as
                    // the click was allowed.
                    f.closeActionMode();
                }
                break;
            }
        }
    }
}
