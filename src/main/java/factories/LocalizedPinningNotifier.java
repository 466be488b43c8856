/*
 * Notifier built from pinning settings and localization utilities; keeps neither argument.
 */
package factories;

import com.gallarix.core.common.utils.LocalizationUtils;

public class LocalizedPinningNotifier {

    public LocalizedPinningNotifier(PinningSettings verifier, LocalizationUtils utils) {
    }
}
