package app.adapters;

import android.app.Activity;
import android.view.View;

import app.data.AppConstants;
import kotlin.jvm.internal.Intrinsics;

import com.talrivo.pojos.Data;

import java.util.ArrayList;

/**
 * Обрабатывает нажатие на элемент оценки в списке.
 * Если у элемента есть непустая ссылка для оценки, открывает её, иначе вызывает openPlayStore.
 * Затем сохраняет флаги в storeUserData и удаляет элемент из списка.
 */
public final class RateOrRemoveClickListener implements View.OnClickListener {

    /**
     * position is fixed when the listener is built, so it names the right row only until rows
     * above it are removed.
     */
    public final FilterAdapter host;
    public final int position;

    public RateOrRemoveClickListener(FilterAdapter host, int index) {
        this.host = host;
        this.position = index;
    }

    @Override
    public final void onClick(View view) {
        // Проверяем, что адаптер не равен null
        Intrinsics.checkNotNullParameter(host, "this$0");

        // Проверяем, разрешён ли клик
        AppConstants.AppUtils utils = AppConstants.utils;
        // A refused click does nothing: no link is opened, no flags are written and the row stays.
        if (utils.isClickAllowed()) {

            // Получаем список стрингов
            ArrayList<Data> stringsList = host.stringsList;
            if (stringsList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("stringsList");
            }

            // Если ссылка для оценки задана и не пуста, открываем её, иначе вызываем openPlayStore
            boolean hasUrl = false;
            if (stringsList.get(position).getRateLink() != null) {
                stringsList = host.stringsList;
                if (stringsList == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("stringsList");
                }
                String url = stringsList.get(position).getRateLink();
                Intrinsics.checkNotNull(url);
                // An empty link counts as absent, so both null and "" fall back to openPlayStore.
                if (url.length() > 0) {
                    hasUrl = true;
                }
            }
            if (!hasUrl) {
                Activity activity = host.activity;
                if (activity == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("activity");
                }
                utils.openPlayStore(activity);
            } else {
                Activity activity = host.activity;
                if (activity == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("activity");
                }

                // Получаем список стрингов
                stringsList = host.stringsList;
                if (stringsList == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("stringsList");
                }

                String rateLink = stringsList.get(position).getRateLink();
                Intrinsics.checkNotNull(rateLink);
                utils.openUrl(activity, rateLink);
            }

            // The two e(...) calls and the removal run after either branch, so the row goes away
            // whether the link or the store was opened.
            androidx.navigation.NavDeepLinkRequest storeUserData = host.storeUserData;
            if (storeUserData == null) {
                Intrinsics.throwUninitializedPropertyAccessException("storeUserData");
            }

            // Сохраняем false по ключу rateVisibilityKey
            storeUserData.putBoolean(AppConstants.rateVisibilityKey, false);

            // Сохраняем true по ключу isRateSelectedKey
            storeUserData = host.storeUserData;
            if (storeUserData == null) {
                Intrinsics.throwUninitializedPropertyAccessException("storeUserData");
            }
            storeUserData.putBoolean(AppConstants.isRateSelectedKey, true);

            // Удаляем элемент из списка стрингов и уведомляем адаптер об удалении элемента
            // Получаем список стрингов
            stringsList = host.stringsList;
            if (stringsList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("stringsList");
            }
            // remove(position) shifts every later row down by one. The list must still hold
            // position, or remove throws IndexOutOfBoundsException.
            stringsList.remove(position);
            // Rows after the removed one keep listeners built with their old index, so the range
            // from position onward is rebound to give them current positions.
            host.notifyItemRemoved(position);

            // Получаем список стрингов
            stringsList = host.stringsList;
            if (stringsList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("stringsList");
            }

            // Уведомляем адаптер, что список изменился и его нужно перерисовать
            host.notifyItemRangeChanged(position, stringsList.size());

        }

    }

}
