/*
 * Handles a list item tap in one of two screens, picked by mode. Mode 0, in LanguagesActivityNew,
 * saves the tapped language in default shared preferences and user data. It then makes that
 * language the process default Locale, updates the activity's resource configuration, opens
 * SettingsActivity, broadcasts langRefreshPostPlusAction and finishes. Other modes, in
 * SearchActivity, clear the results, hide the tag list and keyboard, put the tapped suggestion in
 * the search box and cancel any running search call. They then hide the main search panel and post
 * a SearchPageRunnable for the tapped position after 210 ms.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConstants;
import app.data.ColorConstants;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.LanguagesActivityNew;
import com.talrivo.activities.SearchActivity;
import com.talrivo.activities.SettingsActivity;

import java.util.Locale;

public final class ItemSelectListener implements AdapterView.OnItemClickListener {
    public final BaseActivity target;
    public final int mode;

    @Override
    public final void onItemClick(final AdapterView<?> p, final View v, final int pos, final long l) {
        switch (mode) {
            case 0:
                final LanguagesActivityNew languagesActivity = (LanguagesActivityNew) target;
                final int o = LanguagesActivityNew.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(languagesActivity, "this$0");
                final AppCompatActivity c = languagesActivity.getActivity();
                // pos indexes languages directly, so that list must match the rows shown in the
                // AdapterView.
                final String lang = languagesActivity.languages.get(pos).getLanguageCode();
                final Configuration cf;
                // apply writes the preference asynchronously, and the code still reads the
                // language from the list instead of from preferences.
                final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
                editor.putString("Locale.Helper.Selected.Language.PostPlus", lang);
                editor.apply();
                final Locale locale = new Locale(lang);
                // Locale.setDefault affects the whole process, while updateConfiguration changes
                // only the resources of this activity.
                Locale.setDefault(locale);
                cf = new Configuration();
                cf.setLocale(locale);
                c.getResources().updateConfiguration(cf, c.getResources().getDisplayMetrics());
                // The code and the name are both stored in user data, so the language can be shown
                // later without a lookup.
                languagesActivity.getUserData().putString(AppConstants.defaultLanguage, languagesActivity.languages.get(pos).getLanguageCode());
                languagesActivity.getUserData().putString(AppConstants.defaultLanguageName, languagesActivity.languages.get(pos).getLanguageName());
                MyApplication.holder.get().context = c;
                languagesActivity.startActivity(new Intent(languagesActivity, SettingsActivity.class));
                final Intent refreshIntent = new Intent();
                refreshIntent.setAction(AppConstants.langRefreshPostPlusAction);
                languagesActivity.sendBroadcast(refreshIntent);
                // finish runs after startActivity and the broadcast, so SettingsActivity takes
                // this screen's place.
                languagesActivity.finish();
                return;
            default:
                final SearchActivity activity = (SearchActivity) target;
                final int k = SearchActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The old results are cleared and the adapter is told, so the list is empty before
                // the new search starts.
                activity.stringsList.clear();
                RecyclerView.Adapter templateAdapter = activity.templateAdapter;
                if (templateAdapter != null) {
                    templateAdapter.notifyDataSetChanged();
                }

                final RecyclerView tagsView = (RecyclerView) activity.findCachedView(R.id.recyclerViewTags);
                Intrinsics.checkNotNullExpressionValue(tagsView, "recyclerViewTags");
                final ColorConstants.PanelAnimator panelAnimator = ColorConstants.panelAnimator;
                panelAnimator.hide(tagsView);
                AppConstants.AppUtils appUtils = AppConstants.utils;
                final AppCompatActivity apC = activity.getActivity();
                final ConstraintLayout constraint = (ConstraintLayout) activity.findCachedView(R.id.searchLayout);
                Intrinsics.checkNotNullExpressionValue(constraint, "searchLayout");
                appUtils.hideKeyboard(apC, constraint);
                // The cursor is set to the end of the name, so a 5-letter suggestion puts the
                // selection at 5.
                final String name1 = activity.suggestionList.get(pos).getName();
                ((AppCompatEditText) activity.findCachedView(R.id.etSearch)).setText(name1);
                ((AppCompatEditText) activity.findCachedView(R.id.etSearch)).setSelection(activity.suggestionList.get(pos).getName().length());
                // The previous search call is cancelled before the new search is scheduled, so its
                // response does not arrive alongside the new one.
                final retrofit2.Call<okhttp3.ResponseBody> apiCall = activity.searchCall;
                if (apiCall != null) {
                    apiCall.cancel();
                }
                // The main panel is hidden only when it is visible, and it is set to GONE so it
                // takes no space.
                if (((ConstraintLayout) activity.findCachedView(R.id.csl_search_main)).getVisibility() == View.VISIBLE) {
                    ((ConstraintLayout) activity.findCachedView(R.id.csl_search_main)).setVisibility(View.GONE);
                }
                // new Handler() binds to the calling thread's looper, so SearchPageRunnable runs
                // on that thread 210 ms later with the activity and pos.
                new Handler().postDelayed(new SearchPageRunnable(activity, pos), 210L);
        }
    }

    public ItemSelectListener(final BaseActivity target, final int arg2) {
        this.mode = arg2;
        this.target = target;
    }
}
