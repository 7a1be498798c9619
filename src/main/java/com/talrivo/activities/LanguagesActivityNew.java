/*
 * Lists the available languages, marks the one whose code matches the stored default language, and
 * lets the user pick another through a RecyclerView adapter. onCreate inflates the layout, wires
 * the back button and then calls loadLanguages. loadLanguages fills the languages list and hands
 * that same list instance to the adapter. Views are looked up through findCachedView, which
 * remembers each findViewById result by id in viewCache. Leaving by back opens SettingsActivity
 * and finishes this screen.
 */
package com.talrivo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.pojos.LanguageItem;

import app.adapters.LanguageAdapter;
import app.data.AppConstants;
import app.listeners.ItemSelectListener;
import app.listeners.WebViewReloadRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * to get list of languages available
 */
public final class LanguagesActivityNew extends BaseActivity {

    public static final int DEFAULT_INDEX = 0;

    /**
     * The adapter receives this same list instance, and accessgetLanguages hands it to other
     * classes.
     */
    public ArrayList<LanguageItem> languages;
    public LanguageAdapter adapter;
    /**
     * Raw map from view id to view, created on the first lookup.
     */
    public HashMap viewCache;

    public LanguagesActivityNew() {
        this.languages = new ArrayList<>();
    }

    public static final ArrayList accessgetLanguages(LanguagesActivityNew activity) {
        return activity.languages;
    }

    @Override
    public void onBackPressed() {
        // Starts SettingsActivity instead of calling super, then finishes so this screen is
        // removed from the back stack.
        this.startActivity(new Intent(this, SettingsActivity.class));
        this.finish();
    }

    @Override
    public void onCreate(final Bundle data) {
        super.onCreate(data);
        setContentView(R.layout.activity_languages);

        AppCompatImageView btnBack = (AppCompatImageView) findCachedView(R.id.btnBack);
        btnBack.setOnClickListener(v -> {
            onBackPressed();
        });

        loadLanguages();
    }

    /**
     * Returns the view with the given id, caching each lookup.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A null from findViewById is stored too, but a stored null reads as a miss, so that id is
        // looked up again on the next call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final void loadLanguages() {
        try {
            // Clearing first keeps a repeated call from appending the languages a second time.
            languages.clear();
            languages.addAll(new LanguageItem().getLangauges(getActivity()));
            for (int i = 0, languagessize = this.languages.size(); i < languagessize; ++i) {
                // Objects.equals tolerates a null code on either side; if several items share the
                // stored code, each of them is checked.
                if (Objects.equals(this.languages.get(i).getLanguageCode(),
                        this.getUserData().getString(AppConstants.defaultLanguage))) {
                    this.languages.get(i).setChecked(true);
                }
            }

            RecyclerView recyclerViewLanguages = (RecyclerView) findCachedView(R.id.recyclerViewLanguages);
            // A vertical, non-reversed list whose scrolling is forced on.
            recyclerViewLanguages.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            });

            adapter = new LanguageAdapter(getActivity(), languages);
            recyclerViewLanguages = (RecyclerView) findCachedView(R.id.recyclerViewLanguages);
            recyclerViewLanguages.setAdapter(adapter);
            // Saves the chosen code and name, applies the locale, then reopens SettingsActivity,
            // so that screen is rebuilt with the new language (ItemSelectListener kind 0).
            adapter.setListener(new ItemSelectListener(this, 0));
            // Brings the current language into view once the list is laid out.
            recyclerViewLanguages.post(new WebViewReloadRunnable(this, 0));
        } catch (Exception e) {
            // Any exception is only printed, so a failure can leave the list partly or wholly
            // unset.
            e.printStackTrace();
        }
    }
}
