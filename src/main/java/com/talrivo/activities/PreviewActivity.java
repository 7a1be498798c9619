/*
 * Shows a template preview full screen. The bitmap comes from the application instance, and the
 * template's width and height, read from intent extras, set the preview area's aspect ratio.
 * onCreate drops the window title and installs a toolbar with an up button and an empty title,
 * then calls setupPreview. onBackPressed is reached by any of these: a press on the image or its
 * surrounding layout, any touch that reaches the activity, or the up button. Views are remembered
 * by id in viewCache.
 */
package com.talrivo.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.talrivo.MyApplication;
import com.talrivo.R;

import java.util.HashMap;

/**
 * Activity to show preview of a template
 */
public final class PreviewActivity extends BaseActivity {

    public Bitmap bitmap;
    public int templateWidth, templateHeight;
    public HashMap viewCache;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.activity_preview);

        Toolbar toolbar = (Toolbar) findCachedView(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar abr = getSupportActionBar();
        abr.setDisplayHomeAsUpEnabled(true);
        abr.setTitle("");

        setupPreview();
    }

    /**
     * Returns the view with the given id, caching each lookup.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final void setupPreview() {
        try {
            bitmap = MyApplication.Companion.getInstance().getPreviewBitmap();
            // Either dimension is 0 when its key is absent from the extras.
            templateWidth = getIntent().getExtras().getInt("templateWidth", 0);
            templateHeight = getIntent().getExtras().getInt("templateHeight", 0);

            ConstraintSet con = new ConstraintSet();
            con.clone((ConstraintLayout) findCachedView(R.id.layoutSizeConstraint));
            ConstraintLayout layoutPreviewImage = (ConstraintLayout) findCachedView(R.id.layoutPreviewImage);
            // "H, 1:r" makes height follow width; for width 1080 and height 1920 the string is "H,
            // 1:1.7777777777777777", so the preview is about 1.78 times as tall as it is wide.
            String widthhRatio = "H, 1:" + (double) templateHeight / (double) templateWidth;
            con.setDimensionRatio(layoutPreviewImage.getId(), widthhRatio);
            // Writes the cloned constraints, now including the new ratio, back to the same layout.
            con.applyTo((ConstraintLayout) findCachedView(R.id.layoutSizeConstraint));

            AppCompatImageView appCompatImageView = (AppCompatImageView) findCachedView(R.id.imageViewLarge);
            appCompatImageView.setImageBitmap(bitmap);

            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs after the press-down closes the preview.
            appCompatImageView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onBackPressed();
                }
                return false;
            });

            // The area around the image closes the preview on press-down in the same way.
            findCachedView(R.id.layoutSizeConstraint).setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onBackPressed();
                }
                return false;
            });

            ImageView imageView = (ImageView) findCachedView(R.id.imageViewLarge);
            // With the shared FocusClickListener, the image performs a click whenever it gains
            // focus.
            imageView.setOnFocusChangeListener(FocusClickListener.INSTANCE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the toolbar's up arrow enabled in onCreate; super is still called
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity, whatever its action, calls onBackPressed twice
        // before the default handling.
        onBackPressed();
        onBackPressed();
        return super.onTouchEvent(event);
    }
}
