/*
 * Runs one of three deferred actions picked by id: binding a bottom-panel row to its item (0),
 * reporting a billing setup failure (1), or placing a text sticker (2). Each constructor fixes id
 * and stores self and arg, and run casts them to the types that id implies. The row bind reads the
 * adapter's items list at position and sets the icon, title, selected state, tint swatch and
 * enabled state. Only enabled rows get a ResIdToggleClickListener. The sticker constructor always
 * uses 1 as the position handed to placeSticker.
 */
package app.adapters;

import android.view.View;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.billing.BillingHelper;
import app.data.AppConstants;
import app.sticker.Sticker;
import kotlin.jvm.internal.Intrinsics;
import com.talrivo.R;
import com.talrivo.views.sticker.TextStickerView;

public final class BindItemRunnable implements Runnable {
    /**
     * Object the action works on: a BottomPanelAdapter for id 0, a BillingHelper for id 1, or a
     * TextStickerView otherwise.
     */
    public final Object self;
    /**
     * Second captured object: the row's BottomPanelHolder, the Throwable given with a billing
     * failure, or the Sticker to place.
     */
    public final Object arg;
    /**
     * Adapter position for the row bind, or the value forwarded to placeSticker, which the sticker
     * constructor sets to 1.
     */
    public final int position;
    /**
     * Chooses the branch in run: 0 binds a row, 1 reports billing failure, and any other value
     * places a sticker.
     */
    public final int id;

    @Override
    public final void run() {
        switch (id) {
            case 0: {
                BottomPanelAdapter bottomPanelAdapter = (BottomPanelAdapter) self;
                BottomPanelAdapter.BottomPanelHolder bottomPanelHolder = (BottomPanelAdapter.BottomPanelHolder) arg;
                int index = position;
                Intrinsics.checkNotNullParameter((Object) bottomPanelAdapter, "this$0");
                Intrinsics.checkNotNullParameter(bottomPanelHolder, "$itemViewHolder");
                // A position of -1 (RecyclerView.NO_POSITION) or one at or past items.size()
                // leaves the row untouched, so the repeated items.get(index) calls below cannot go
                // out of range.
                if (index != -1 && index < bottomPanelAdapter.items.size()) {
                    ((AppCompatImageView) bottomPanelHolder.itemView.findViewById(R.id.imageView)).setImageResource(bottomPanelAdapter.items.get(index).getResId());
                    ((AppCompatTextView) bottomPanelHolder.itemView.findViewById(R.id.textViewTitle)).setText(bottomPanelAdapter.items.get(index).getName());
                    // Row 0 keeps whatever selected state its views already had, and only later
                    // rows mirror isSelected; the name checks below can still override the state
                    // for any row.
                    if (index > 0) {
                        ((AppCompatTextView) bottomPanelHolder.itemView.findViewById(R.id.textViewTitle)).setSelected(bottomPanelAdapter.items.get(index).isSelected());
                        ((AppCompatImageView) bottomPanelHolder.itemView.findViewById(R.id.imageView)).setSelected(bottomPanelAdapter.items.get(index).isSelected());
                    }
                    // Background items take the icon's selection from showSelected == 1 instead of
                    // isSelected, so showSelected 0 leaves the icon unselected even if isSelected
                    // is true. Selected left-align and center-align items are forced back to
                    // unselected.
                    if (Intrinsics.areEqual(bottomPanelAdapter.items.get(index).getName(), bottomPanelAdapter.activity.getString(R.string.text_background)) || Intrinsics.areEqual(bottomPanelAdapter.items.get(index).getName(), bottomPanelAdapter.activity.getString(R.string.text_background2))) {
                        ((AppCompatImageView) bottomPanelHolder.itemView.findViewById(R.id.imageView)).setSelected(bottomPanelAdapter.items.get(index).getShowSelected() == 1);
                    } else if (bottomPanelAdapter.items.get(index).isSelected() && (Intrinsics.areEqual(bottomPanelAdapter.items.get(index).getName(), bottomPanelAdapter.activity.getString(R.string.font_align_left)) || Intrinsics.areEqual(bottomPanelAdapter.items.get(index).getName(), bottomPanelAdapter.activity.getString(R.string.font_align_center)))) {
                        ((AppCompatTextView) bottomPanelHolder.itemView.findViewById(R.id.textViewTitle)).setSelected(false);
                        ((AppCompatImageView) bottomPanelHolder.itemView.findViewById(R.id.imageView)).setSelected(false);
                    }
                    // Separator and shadow-separator items never show as selected, whatever the
                    // steps above set.
                    if (Intrinsics.areEqual(bottomPanelAdapter.items.get(index).getName(), bottomPanelAdapter.activity.getString(R.string.separators))) {
                        ((AppCompatTextView) bottomPanelHolder.itemView.findViewById(R.id.textViewTitle)).setSelected(false);
                        ((AppCompatImageView) bottomPanelHolder.itemView.findViewById(R.id.imageView)).setSelected(false);
                    }
                    if (Intrinsics.areEqual(bottomPanelAdapter.items.get(index).getName(), bottomPanelAdapter.activity.getString(R.string.shadow_separator))) {
                        ((AppCompatTextView) bottomPanelHolder.itemView.findViewById(R.id.textViewTitle)).setSelected(false);
                        ((AppCompatImageView) bottomPanelHolder.itemView.findViewById(R.id.imageView)).setSelected(false);
                    }
                    // A non-empty tintColor gives a small color dot. An empty string hides the dot
                    // with GONE, so it takes no layout space, while black below only hides it with
                    // INVISIBLE.
                    if (bottomPanelAdapter.items.get(index).getTintColor().length() > 0) {
                        ((AppCompatImageView) bottomPanelHolder.itemView.findViewById(R.id.imageViewTintOptionColor)).setVisibility(View.INVISIBLE);
                        AppCompatImageView appCompatImageView = (AppCompatImageView) bottomPanelHolder.itemView.findViewById(R.id.imageViewTintOptionColor);
                        Intrinsics.checkNotNullExpressionValue(appCompatImageView, "itemViewHolder.itemView.imageViewTintOptionColor");
                        String tintColor = bottomPanelAdapter.items.get(index).getTintColor();
                        try {
                            // The check for "#000000" ignores case and keeps the dot hidden. Any
                            // other value must be a string Color.parseColor accepts, or the
                            // IllegalArgumentException it throws is caught and printed.
                            if (!kotlin.text.StringsKt.equals(tintColor, "#000000", true)) {
                                GradientDrawable gradientDrawable = new GradientDrawable();
                                // Shape 1 is GradientDrawable.OVAL, so the result is a round 10 dp
                                // dot in the parsed color.
                                gradientDrawable.setShape(1);
                                gradientDrawable.setColor(Color.parseColor(tintColor));
                                AppConstants.AppUtils appUtils = AppConstants.utils;
                                gradientDrawable.setSize(appUtils.dpToPx(10), appUtils.dpToPx(10));
                                appCompatImageView.setImageDrawable(gradientDrawable);
                                appCompatImageView.setVisibility(View.VISIBLE);
                            } else {
                                appCompatImageView.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ((AppCompatImageView) bottomPanelHolder.itemView.findViewById(R.id.imageViewTintOptionColor)).setVisibility(View.GONE);
                    }
                    // bringSelection overrides deActivated whenever it is not -1: 0 disables the
                    // row and any other value enables it. At -1 the row is enabled unless
                    // deActivated. For example, bringSelection 2 enables even a deactivated item.
                    boolean enabled = bottomPanelAdapter.items.get(index).getBringSelection() != -1 ? bottomPanelAdapter.items.get(index).getBringSelection() != 0 : !bottomPanelAdapter.items.get(index).getDeActivated();
                    ((AppCompatImageView) bottomPanelHolder.itemView.findViewById(R.id.imageView)).setEnabled(enabled);
                    ((AppCompatTextView) bottomPanelHolder.itemView.findViewById(R.id.textViewTitle)).setEnabled(enabled);
                    // Enabled rows get a new listener for this index on every bind. Disabled rows
                    // are made non-clickable instead of having the listener removed, and
                    // ResIdToggleClickListener also checks that the icon is enabled.
                    if (enabled) {
                        bottomPanelHolder.itemView.setClickable(true);
                        bottomPanelHolder.itemView.setFocusable(true);
                        bottomPanelHolder.itemView.setOnClickListener(new ResIdToggleClickListener(bottomPanelHolder, bottomPanelAdapter, index));
                        return;
                    }
                    bottomPanelHolder.itemView.setClickable(false);
                    bottomPanelHolder.itemView.setFocusable(false);
                    return;
                }
                return;
            }
            // Tells the helper's billingListener that setup failed; position and the Throwable are
            // not passed on.
            case 1: {
                ((BillingHelper) self).billingListener.onSetupFailed();
                return;
            }
            default: {
                TextStickerView textStickerView = (TextStickerView) self;
                int i = position;
                Intrinsics.checkNotNullParameter((Object) textStickerView, "this$0");
                Intrinsics.checkNotNullParameter((Object) ((Sticker) arg), "$sticker");
                // The sticker goes to placeSticker with the position the constructor fixed at 1.
                textStickerView.placeSticker((Sticker) arg, i);
            }
        }
    }

    public BindItemRunnable(int position, BottomPanelAdapter self, BottomPanelAdapter.BottomPanelHolder arg) {
        id = 0;
        this.position = position;
        this.self = self;
        this.arg = arg;
    }

    /**
     * Sticker variant: id 2 with position always 1.
     */
    public BindItemRunnable(TextStickerView self, Sticker arg) {
        id = 2;
        this.self = self;
        this.arg = arg;
        position = 1;
    }

    /**
     * Billing-failure variant: id 1.
     */
    public BindItemRunnable(BillingHelper self, int position, Throwable arg) {
        id = 1;
        this.self = self;
        this.position = position;
        this.arg = arg;
    }
}
