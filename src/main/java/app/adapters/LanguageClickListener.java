package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Класс для обработки нажатия на элемент списка выбора языка.
 */
public final class LanguageClickListener implements View.OnClickListener {

    public final LanguageAdapter owner;
    public final int position;

    // Конструктор класса
    public LanguageClickListener(LanguageAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    /**
     * Метод, вызываемый при нажатии на элемент списка.
     *
     * @param view View элемента списка, на который было произведено нажатие.
     */
    @Override
    public final void onClick(View view) {
        // Проверка owner на null
        Intrinsics.checkNotNullParameter(owner, "this$0");

        // Получение кода языка, на который было произведено нажатие
        String languageCode = owner.languages.get(position).getLanguageCode();
        Intrinsics.checkNotNullParameter(languageCode, "languageCode");

        // Any exception while updating the checks is only printed. The listener below still fires,
        // possibly with the checks partly updated.
        try {
            // Установка "галочек" для текущего языка
            int i = 0;
            int size = owner.languages.size();
            while (i < size) {
                // Every entry whose code equals the tapped one is checked and all others cleared.
                // If codes repeat, all the matching entries end up checked.
                owner.languages.get(i).setChecked(Intrinsics.areEqual(
                        owner.languages.get(i).getLanguageCode(), languageCode));
                ++i;
            }
            // Обновление списка
            owner.notifyDataSetChanged();
        } catch (Exception exception) {
            // Вывод стека вызовов в логи
            exception.printStackTrace();
        }

        // Вызов сохраненного слушателя кликов (listener) с позицией выбранного элемента
        AdapterView.OnItemClickListener listener = owner.listener;
        // The listener runs after notifyDataSetChanged and receives a null parent and id -1.
        Intrinsics.checkNotNull(listener);

        // Вызов метода onItemClick с параметрами: parent, view, position, id
        listener.onItemClick(null, view, position, (long) -1);
    }
}
