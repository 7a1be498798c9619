package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import com.talrivo.MyApplication;

import kotlin.jvm.internal.Intrinsics;

// Класс для обработки кликов на элементы списка с возможностью оплаты.
public final class PaidItemClickListener implements View.OnClickListener {

    public final GradientAdapter owner;
    public final int position;

    public PaidItemClickListener(GradientAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Проверка на null
        Intrinsics.checkNotNullParameter(owner, "this$0");

        // Если текущий градиент платный и пользователь не подписан, то передаём слушателю идентификатор -2
        if (owner.gradients.get(position).isPaid() == 1 && !MyApplication.holder.getInstance().isSubscribed()) {
            // Вызов слушателя кликов с указанием позиции
            AdapterView.OnItemClickListener listener = owner.listener;
            Intrinsics.checkNotNull(listener);
            // Id -2 marks a locked item: paid (isPaid() == 1) while the user is not subscribed.
            // The selection is left unchanged in that case.
            listener.onItemClick(null, view, position, -2L);
        } else {
            // Вызов слушателя кликов с указанием позиции
            AdapterView.OnItemClickListener listener = owner.listener;
            Intrinsics.checkNotNull(listener);
            // The listener runs before the selection update, so inside the callback the previous
            // gradient is still the selected one.
            listener.onItemClick(null, view, position, -1L);
            // Снимаем выделение со всех элементов
            int size = owner.gradients.size();
            // Exactly one gradient stays selected afterwards. position must be a valid index or
            // get() throws.
            for (int i = 0; i < size; i++) {
                owner.gradients.get(i).setSelected(false);
            }
            owner.gradients.get(position).setSelected(true);
            // Обновляем список градиентов
            owner.notifyDataSetChanged();
        }
    }
}
