package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs 62 ms after an accepted tap. position is the value captured at tap time, so it may no
 * longer match the row if the list changed meanwhile.
 */
public final class DelayedItemClickRunnable3 implements Runnable {

    // Ссылка на экземпляр класса, к которому относится этот runnable
    public final FilterAdapter host;
    public final View view;
    public final int position;

    public DelayedItemClickRunnable3(FilterAdapter host, View view, int position) {
        this.host = host;
        this.view = view;
        this.position = position;
    }

    /**
     * Метод вызывается при запуске runnable
     */
    @Override
    public final void run() {
        // Проверяем что ссылка на экземпляр класса не null
        Intrinsics.checkNotNullParameter(host, "this$0");

        // Вызываем метод-обработчик клика по элементу
        AdapterView.OnItemClickListener itemClickListener = host.getClickListener();
        if (itemClickListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onItemClickListener");
            return;
        }
        // The id is looked up when the runnable runs, not when the tap happened.
        itemClickListener.onItemClick(null, view, position, host.getItemId(position));
    }
}
