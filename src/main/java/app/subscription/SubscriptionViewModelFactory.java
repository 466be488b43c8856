/*
 * Supplies ViewModelProvider with a SubscriptionViewModel built on the stored Application; create
 * returns a new instance whatever modelClass is passed, through an unchecked cast to T.
 */
package app.subscription;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class SubscriptionViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;

    public SubscriptionViewModelFactory(Application app) {
        this.application = app;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new SubscriptionViewModel(this.application);
    }
}
