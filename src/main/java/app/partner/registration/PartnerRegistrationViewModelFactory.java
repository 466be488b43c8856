/*
 * ViewModelProvider factory that builds a PartnerRegistrationViewModel from the Application given
 * at construction.
 */
package app.partner.registration;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class PartnerRegistrationViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;

    public PartnerRegistrationViewModelFactory(Application app) {
        this.application = app;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is not consulted: a PartnerRegistrationViewModel is returned for any request
        // through an unchecked cast to T.
        return (T) new PartnerRegistrationViewModel(application);
    }
}
