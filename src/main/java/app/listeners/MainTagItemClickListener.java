/*
 * Opens the feature detail screen for the tag tapped in the main screen's list, passing that tag's
 * name as the tagName extra. The list position indexes activity.tags, so the list must show tags
 * in that order.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talrivo.activities.FeatureDetailActivity;
import com.talrivo.activities.MainActivity;

public final class MainTagItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;

    public MainTagItemClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        MainActivity activity = this.activity;
        activity.getContext().startActivity(new Intent(activity.getContext(), FeatureDetailActivity.class).putExtra("tagName", activity.tags.get(position).getName()));
    }
}
