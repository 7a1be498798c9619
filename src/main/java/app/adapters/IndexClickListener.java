/*
 * Forwards a tap on one font row to the owning adapter's listener, passing the index captured when
 * the listener was created.
 */
package app.adapters;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

// Класс для обработки клика по индексу шрифта
public final class IndexClickListener implements View.OnClickListener {

    public final FontListAdapter owner;
    public final int index;

    public IndexClickListener(FontListAdapter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        FontListAdapter.OnFontClickListener listener = owner.listener;
        // The listener must be set before clicks arrive; a null one fails here.
        Intrinsics.checkNotNull(listener);
        listener.onFontClick(index);

    }
}
