package com.gallarix.core.common.utils;

/**
 * Kinds of sample files collected in the app's "samples" folder; the file is named after the kind.
 */
public enum SampleType {
    connectivity
}
