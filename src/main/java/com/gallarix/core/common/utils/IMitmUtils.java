package com.gallarix.core.common.utils;

import android.util.Pair;
import com.gallarix.core.enums.MitmAttackType;
import com.gallarix.core.shared.model.DeviceProperty;
import java.util.List;

/**
 * MITM checks that the dex loaded at run time supplies: SSL stripping, captive portal and certificate pinning checks.
 */
public interface IMitmUtils {
    Pair<MitmAttackType, String> isMatthewRosenfeld(List<DeviceProperty> props);

    Pair<MitmAttackType, String> isTeudaStubing(List<DeviceProperty> props);

    Pair<MitmAttackType, String> isToniStark(List<DeviceProperty> props);
}

