package telreren;

import dagger.Subcomponent;

/**
 * Subcomponent that installs TelreRenModule and declares no members of its own.
 */
@Subcomponent(
        modules = {TelreRenModule.class}
)
public interface SharedSubcomponent {
}
