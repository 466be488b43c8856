/*
 * Supplies the stored Application to each ActivationViewModel that a ViewModelProvider asks this
 * factory to create.
 */
package app.activation2;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class ActivationViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;

    public ActivationViewModelFactory(Application app) {
        this.application = app;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new ActivationViewModel(this.application);
    }
}
