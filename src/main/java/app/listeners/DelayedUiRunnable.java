package app.listeners;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.DaysDetailActivity;
import com.talrivo.activities.MainActivity;

/**
 * Runs one of two deferred UI actions, chosen by mode. The target must be the activity type that
 * mode expects, or the cast throws.
 */
public final class DelayedUiRunnable implements Runnable {
    public final int mode;
    public final BaseActivity target;

    public DelayedUiRunnable(BaseActivity baseActivity, int mode) {
        this.mode = mode;
        this.target = baseActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            // Mode 0 needs a DaysDetailActivity. Its top image goes GONE (8) before the date list
            // and app bar calls run.
            case 0:
                DaysDetailActivity daysDetailActivity = (DaysDetailActivity) this.target;
                int daysDetailDefaultFlag = DaysDetailActivity.defaultFlag;
                qd.g_2.m(daysDetailActivity, "this$0");
                ((AppCompatImageView) daysDetailActivity.findCachedView(R.id.ivTopMain)).setVisibility(8);
                ((RecyclerView) daysDetailActivity.findCachedView(R.id.rvDateList)).g0(0);
                p0.a0_2.i_2.s((AppBarLayout) daysDetailActivity.findCachedView(R.id.appbarDaysDetail), 0.0f);
                ((AppBarLayout) daysDetailActivity.findCachedView(R.id.appbarDaysDetail)).c(true, false, true);
                break;
            // Every mode other than 0 treats the target as MainActivity and shows the
            // press-again-to-exit snackbar on layoutMain.
            default:
                MainActivity mainActivity = (MainActivity) this.target;
                int mainRequestCode = MainActivity.REQUEST_CODE_UPDATE;
                qd.g_2.m(mainActivity, "this$0");
                AppUtils.Companion appUtils = AppUtils.Companion;
                ConstraintLayout constraintLayout = (ConstraintLayout) mainActivity.findCachedView(R.id.layoutMain);
                qd.g_2.l(constraintLayout, "layoutMain");
                String string = mainActivity.getString(R.string.press_again_to_exit);
                qd.g_2.l(string, "getString(R.string.press_again_to_exit)");
                appUtils.showSnackbar(constraintLayout, string);
                break;
        }
    }
}
