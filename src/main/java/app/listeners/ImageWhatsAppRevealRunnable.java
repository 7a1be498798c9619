/*
 * Reveals the WhatsApp button on ImageActivity with a scale-up animation, but only while the
 * button is hidden.
 */
package app.listeners;

import app.data.ShowViewOnAnimationListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.talrivo.R;
import com.talrivo.activities.ImageActivity;

public final class ImageWhatsAppRevealRunnable implements Runnable {
    public final ImageActivity activity;

    public ImageWhatsAppRevealRunnable(ImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int flag = ImageActivity.DEFAULT_FLAG;
        AppCompatActivity context = this.activity.getActivity();
        View appCompatImageView = (AppCompatImageView) this.activity.findCachedView(R.id.imageViewWhatsApp);
        // 8 and 4 are View.GONE and View.INVISIBLE. A visible button is left alone, so running
        // this again does not restart the animation.
        if (appCompatImageView.getVisibility() == 8 || appCompatImageView.getVisibility() == 4) {
            // Input is turned back on before the animation starts.
            appCompatImageView.setEnabled(true);
            appCompatImageView.setClickable(true);
            appCompatImageView.setFocusable(true);
            Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.fab_scale_up);
            // Visibility is not set here; the view is handed to ShowViewOnAnimationListener with
            // the animation.
            loadAnimation.setAnimationListener(new ShowViewOnAnimationListener(appCompatImageView));
            appCompatImageView.startAnimation(loadAnimation);
        }
    }
}
