package com.gallarix.core.indicators.generator;

import com.gallarix.core.common.utils.LocalizationUtils;
import com.gallarix.core.shared.model.AppBasicInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Produces the DEVICE_LOCALE indicator: the language and country the device is set to. It is the
 * same for every app.
 */
public final class DeviceLocaleIndicatorGenerator extends BasicIndicatorGenerator {
    public static final String NAME = "DEVICE_LOCALE";
    static final String PARAM_LANGUAGE = "language";
    static final String PARAM_COUNTRY = "country";
    private final LocalizationUtils localizationUtils;

    public DeviceLocaleIndicatorGenerator(LocalizationUtils localizationUtils) {
        this.localizationUtils = localizationUtils;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Map<String, Object> getData(AppBasicInfo appBasicInfo) {
        Map<String, Object> data = new HashMap<>();
        data.put(PARAM_LANGUAGE, localizationUtils.getDeviceLanguage());
        data.put(PARAM_COUNTRY, localizationUtils.getDeviceCountry());
        return data;
    }
}
