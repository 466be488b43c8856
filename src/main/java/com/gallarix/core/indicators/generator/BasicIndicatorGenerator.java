/*
 * Base for indicator generators: subclasses supply a name and a data map, and generate wraps both
 * with the caller's source version into an Indicator.
 */
package com.gallarix.core.indicators.generator;

import com.gallarix.core.shared.model.AppBasicInfo;

import java.util.Map;

import app.indicator.Indicator;

public abstract class BasicIndicatorGenerator {
    public static final String UNKNOWN = "";

    public abstract String getName();

    public abstract Map<String, Object> getData(AppBasicInfo appBasicInfo);

    public final Indicator generate(String sourceVersion, AppBasicInfo appBasicInfo) {
        return new Indicator(getName(), getData(appBasicInfo), sourceVersion);
    }
}
