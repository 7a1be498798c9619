package app.adapters;

import android.view.View;

import app.data.AppConstants;
import kotlin.jvm.internal.Intrinsics;

/**
 * Класс для обработки задержанных кликов на элементы списка.
 */
public final class DelayedItemClickListener implements View.OnClickListener {

    public final FilterAdapter.ItemViewHolder itemViewHolder;
    public final FilterAdapter host;
    public final int position;

    public DelayedItemClickListener(FilterAdapter.ItemViewHolder itemViewHolder, FilterAdapter host, int index) {
        this.itemViewHolder = itemViewHolder;
        this.host = host;
        this.position = index;
    }

    @Override
    public final void onClick(View view) {
        // Проверка на null
        Intrinsics.checkNotNullParameter(itemViewHolder, "$itemViewHolder");
        // Clicks refused by isClickAllowed are dropped, not retried. Accepted ones reach the
        // listener 62 ms later via DelayedItemClickRunnable3, which reads host.onItemClickListener
        // only when it runs.
        Intrinsics.checkNotNullParameter(host, "this$0");

        // Проверка на возможность клика с помощью AppConstants.utils.isClickAllowed()
        if (AppConstants.utils.isClickAllowed()) {
            // Задержка клика с помощью postDelayed
            itemViewHolder.itemView.postDelayed(new DelayedItemClickRunnable3(host, view, position), 62L);
        }
    }
}
