package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

// Класс для обработки клика по позиции элемента в адаптере
public final class PositionClickListener implements View.OnClickListener {

    /**
     * Receivers get a null parent and id -1, so they must work from position and view alone.
     */
    public final TagListAdapter owner;
    public final int position;

    // Конструктор класса
    public PositionClickListener(TagListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    // Реализация метода onClick() интерфейса OnClickListener
    @Override
    public final void onClick(View view) {
        // Проверка owner на null
        Intrinsics.checkNotNullParameter(owner, "this$0");

        // Вызов слушателя кликов с позицией
        AdapterView.OnItemClickListener listener = owner.onItemClickListener;
        // owner.onItemClickListener must be assigned before the first click reaches this row.
        Intrinsics.checkNotNull(listener); // Проверка на null
        listener.onItemClick(null, view, position, -1L); // Передача позиции и -1L в качестве идентификатора элемента

    }
}
