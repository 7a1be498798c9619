package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import app.data.AppConstants;
import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards a favourite tap on one row to host.longClickListener (the favourite toggle), which must be set before
 * clicks arrive.
 */
public final class FavoriteClickListener implements View.OnClickListener {

    // Ссылка на FilterAdapter
    public final FilterAdapter host;
    // Позиция элемента, по которому был совершен клик
    public final int position;

    public FavoriteClickListener(FilterAdapter host, int position) {
        this.host = host;
        this.position = position;
    }

    /**
     * Обработчик клика на элемент списка
     * @param view - View, по которому был совершен клик
     */
    @Override
    public final void onClick(View view) {
        // Проверяем наличие ссылки на FilterAdapter
        Intrinsics.checkNotNullParameter(host, "this$0");

        // Refused clicks are dropped silently.
        if (AppConstants.utils.isClickAllowed()) {
            // Получаем слушатель кликов по избранному
            AdapterView.OnItemClickListener favoriteListener = host.getLongClickListener();

            if (favoriteListener != null) { // Если слушатель кликов не равен null, выполняем клик на элемент списка
                // Unlike the fixed -1 or -2 markers used elsewhere, the id passed here is
                // host.getItemId(position).
                favoriteListener.onItemClick(null, view, position, host.getItemId(position));
            } else { // Если слушатель кликов равен null, выбрасываем исключение
                Intrinsics.throwUninitializedPropertyAccessException("longClickListener");
            }

        }
    }
}
