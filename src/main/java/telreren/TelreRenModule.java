/*
 * Empty Dagger module, installed by SharedSubcomponent, that contributes no bindings.
 */
package telreren;

import dagger.Module;

@Module
public final class TelreRenModule {
}
