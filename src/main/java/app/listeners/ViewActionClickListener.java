/*
 * Dispatches a click by action code, with the host cast to the type that code needs. That is an
 * AlertDialog for 0, ReminderTemplateActivity for 1, SearchActivity for 2 and WorkSpaceActivity
 * for any other code. The search case does the most. It hides the keyboard and cancels the pending
 * request. When a query is present, it also resets the search screen and shows the tag list again.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.AppConstants;
import app.data.ColorConstants;

import com.talrivo.activities.ReminderTemplateActivity;
import com.talrivo.activities.SearchActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.TextCaseType;

/**
 * Generic click listener that dispatches based on action type.
 */
public final class ViewActionClickListener implements View.OnClickListener {

    /**
     * Typed as Object because the codes take hosts of unrelated types; a wrong type throws
     * ClassCastException on click.
     */
    public final Object host;
    public final int action;

    public ViewActionClickListener(Object host, int action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: // MainActivity dialog dismiss
                AlertDialog alertDialog = (AlertDialog) host;
                alertDialog.dismiss();
                break;
            case 1: // ReminderTemplateActivity Facebook share
                ReminderTemplateActivity reminderActivity = (ReminderTemplateActivity) host;
                // isClickAllowed() gates the share; a click it rejects does nothing.
                if (AppConstants.utils.isClickAllowed()) {
                    AppCompatImageView imageView = (AppCompatImageView) reminderActivity.findCachedView(2131362273);
                    reminderActivity.shareToFacebook(imageView, reminderActivity.imagePath);
                }
                break;
            case 2: // SearchActivity close search tag
                SearchActivity searchActivity = (SearchActivity) host;
                AppConstants.AppUtils appUtils = AppConstants.utils;
                AppCompatActivity context = searchActivity.getActivity();
                AppCompatImageView imgCloseSearch = (AppCompatImageView) searchActivity.findCachedView(2131362324);
                appUtils.hideKeyboard(context, imgCloseSearch);
                // The in-flight request is cancelled on every close click, even when the query is
                // already blank.
                retrofit2.Call<okhttp3.ResponseBody> apiCall = searchActivity.searchCall;
                if (apiCall != null) {
                    apiCall.cancel();
                }
                // For a blank query nothing past this point runs, so only the keyboard and the
                // request are handled.
                if (kotlin.text.StringsKt.trim((CharSequence) String.valueOf(((AppCompatEditText) searchActivity.findCachedView(2131362126)).getText())).toString().length() > 0) {
                    ((AppCompatEditText) searchActivity.findCachedView(2131362126)).setText("");
                    searchActivity.findCachedView(2131362126).requestFocus();
                    ((AppCompatImageView) searchActivity.findCachedView(2131362323)).setImageResource(2131231278);
                    // The list is emptied first, then the adapter, if one is set, is told its data
                    // changed.
                    searchActivity.stringsList.clear();

                    RecyclerView.Adapter adapter = searchActivity.templateAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (searchActivity.findCachedView(2131362488) != null) {
                        searchActivity.findCachedView(2131362488).setVisibility(View.GONE);
                    }
                    searchActivity.findCachedView(2131362324).setVisibility(View.GONE);
                    // A visibility of 0 is View.VISIBLE, so this view is hidden only when it is
                    // currently shown.
                    if (searchActivity.findCachedView(2131362748).getVisibility() == 0) {
                        searchActivity.findCachedView(2131362748).setVisibility(View.GONE);
                    }
                    ((SwipeRefreshLayout) searchActivity.findCachedView(2131362887)).setRefreshing(false);
                    ((SwipeRefreshLayout) searchActivity.findCachedView(2131362887)).setEnabled(false);
                    // After refresh is stopped and disabled, the keyboard is toggled and the tags
                    // list is shown through the panel animator.
                    appUtils.toggleKeyboard(searchActivity.getActivity());
                    ColorConstants.PanelAnimator panelAnimator = ColorConstants.INSTANCE;
                    RecyclerView tagsView = (RecyclerView) searchActivity.findCachedView(2131362779);
                    panelAnimator.show(tagsView);
                }
                break;
            default: // WorkSpaceActivity clear text case
                WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) host;
                // Any other code resets the workspace text case to NONE.
                workSpaceActivity.setTextCase(TextCaseType.NONE);
                break;
        }
    }
}
