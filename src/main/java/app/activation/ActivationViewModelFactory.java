/*
 * Builds ActivationViewModel instances for a ViewModelProvider, passing them the application this
 * factory was constructed with.
 */
package app.activation;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class ActivationViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;

    public ActivationViewModelFactory(Application application) {
        this.application = application;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is not read, so every request yields a new ActivationViewModel whatever class
        // is asked for.
        return (T) new ActivationViewModel(application);
    }
}
