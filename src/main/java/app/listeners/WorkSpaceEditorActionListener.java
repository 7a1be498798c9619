/*
 * Handles the Enter key or Done action on WorkSpaceActivity's hex colour field. It hides the
 * keyboard and rejects text whose trimmed length is not 6; otherwise it normalizes and parses the
 * text, applies the colour and syncs the colour, colour-name and gradient adapters. On every
 * handled path the field is emptied and the colour input and opacity panels are hidden. It returns
 * true only when a colour was applied, so other keys, wrong lengths and parse failures report the
 * action as not consumed.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ColorAdapter2;
import app.adapters.ColorNameAdapter;
import app.adapters.GradientAdapter;
import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.views.CustomEditText;
import app.data.AppConstants;
import app.image.ImageSaveUtils;

public final class WorkSpaceEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Activity whose views and adapters are read and updated.
     */
    public final WorkSpaceActivity activity;

    @Override
    public final boolean onEditorAction(TextView _textView, int _actionId, KeyEvent _keyEvent) {
        WorkSpaceActivity activity = this.activity;
        int k1 = WorkSpaceActivity.REQUEST_CODE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        boolean success = false;
        // Runs on an Enter key event or IME_ACTION_DONE; any other action returns false without
        // touching the views.
        if ((_keyEvent != null && _keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || _actionId == EditorInfo.IME_ACTION_DONE) {
            AppConstants.AppUtils appUtils = AppConstants.utils;
            androidx.appcompat.app.AppCompatActivity context = activity.getActivity();
            CustomEditText editTextColor = (CustomEditText) activity.findCachedView(R.id.editTextColor);
            Intrinsics.checkNotNullExpressionValue(editTextColor, "editTextColor");
            appUtils.hideKeyboard(context, editTextColor);
            // Length is checked on the trimmed text, so " FF0000 " passes, while "FFF" (3) and
            // "#FF0000" (7) are rejected before any parsing.
            if (kotlin.text.StringsKt.trim((CharSequence) String.valueOf(((CustomEditText) activity.findCachedView(R.id.editTextColor)).getText())).toString().length() != 6) {
                Toast.makeText(activity.getActivity(), activity.getString(R.string.err_msg_invalid_hex_code), Toast.LENGTH_LONG).show();
                ((CustomEditText) activity.findCachedView(R.id.editTextColor)).setText("");
                ((CustomEditText) activity.findCachedView(R.id.editTextColor)).clearFocus();
                ((ConstraintLayout) activity.findCachedView(R.id.layoutColorInput)).setVisibility(View.GONE);
                ((FrameLayout) activity.findCachedView(R.id.layoutColorOpacity)).setVisibility(View.GONE);
            } else {
                try {
                    // The 6 trimmed characters go through normalizeColor first. If the result is a
                    // string Color.parseColor cannot read, it throws IllegalArgumentException,
                    // which is handled below.
                    String normalizedColor = ImageSaveUtils.normalizeColor(kotlin.text.StringsKt.trim((CharSequence) String.valueOf(((CustomEditText) activity.findCachedView(R.id.editTextColor)).getText())).toString());
                    int parsedColor = Color.parseColor(normalizedColor);
                    // applyColor receives both the parsed int and the normalized string.
                    activity.applyColor(parsedColor, normalizedColor);
                    // The colour-name adapter is refreshed in full here, before selectItem marks
                    // the parsed colour in it below.
                    RecyclerView.Adapter adapter = activity.colorNameAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    activity.setHexColor(normalizedColor);
                    ColorAdapter2 colorAdapter2 = activity.colorAdapter;
                    if (colorAdapter2 != null) {
                        colorAdapter2.selectItem(parsedColor);
                    }
                    ColorNameAdapter colorNameAdapter = activity.colorNameAdapter;
                    if (colorNameAdapter != null) {
                        colorNameAdapter.selectItem(parsedColor);
                    }
                    GradientAdapter gradientAdapter = activity.gradientAdapter;
                    if (gradientAdapter != null) {
                        // The gradient adapter's selection is set with an empty name once a solid
                        // colour is applied.
                        gradientAdapter.selectGradient("");
                    }
                    ((CustomEditText) activity.findCachedView(R.id.editTextColor)).setText("");
                    ((CustomEditText) activity.findCachedView(R.id.editTextColor)).clearFocus();
                    ((ConstraintLayout) activity.findCachedView(R.id.layoutColorInput)).setVisibility(View.GONE);
                    ((FrameLayout) activity.findCachedView(R.id.layoutColorOpacity)).setVisibility(View.GONE);
                    ((RecyclerView) activity.findCachedView(R.id.recyclerViewColReView)).setVisibility(View.VISIBLE);
                    // true tells the TextView the action was consumed.
                    success = true;
                } catch (IllegalArgumentException errException) {
                    ((CustomEditText) activity.findCachedView(R.id.editTextColor)).setText("");
                    ((CustomEditText) activity.findCachedView(R.id.editTextColor)).clearFocus();
                    ((ConstraintLayout) activity.findCachedView(R.id.layoutColorInput)).setVisibility(View.GONE);
                    ((FrameLayout) activity.findCachedView(R.id.layoutColorOpacity)).setVisibility(View.GONE);
                    // Same cleanup as the length check, but the colour list is not re-shown, and
                    // the method returns false.
                    Toast.makeText(activity.getActivity(), activity.getString(R.string.err_msg_invalid_hex_code), Toast.LENGTH_LONG).show();
                }
            }
        }
        return success;
    }

    public WorkSpaceEditorActionListener(WorkSpaceActivity workSpaceActivity) {
        this.activity = workSpaceActivity;
    }
}
