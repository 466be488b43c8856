package consent;

import android.content.SharedPreferences;

/**
 * Shared Preferences Helper
 */
public final class ToolsPreferences {
    /**
     * Both keys default to false when never stored, so a fresh install reports both tools
     * disabled.
     */
    private static final String SP_OPTIONAL_TOOLS = "optional_Tools_Sp_Key";
    private static final String SP_ANALYSIS_TOOLS = "analysis_Tools_Sp_Key";
    private final SharedPreferences preferences;

    static {
        // Companion's constructor is private, so this block creates its only instance, which is
        // not kept.
        new Companion();
    }

    /**
     * Class Constructor
     *
     * @param sharedPreferences containing the optional and analysis tools parameters
     */
    public ToolsPreferences(SharedPreferences sharedPreferences) {
        super();
        this.preferences = sharedPreferences;
    }

    /**
     * @return accesses the tools status stored under shared preferences
     */
    public final ToolsPreferences.ToolsState loadToolsState() {
        boolean optional = preferences.getBoolean(SP_OPTIONAL_TOOLS, false);
        boolean analysis = preferences.getBoolean(SP_ANALYSIS_TOOLS, false);
        // Returns a snapshot. Later setter calls do not change an already loaded ToolsState.
        return new ToolsState(optional, analysis);
    }

    /**
     * Stores the Analysis Tools state
     */
    public final void setAnalysisToolsEnabled(boolean enable) {
        // commit() writes synchronously on the calling thread before returning.
        preferences.edit().putBoolean(SP_ANALYSIS_TOOLS, enable).commit();
    }

    /**
     * Stores the Optional Tools state
     */
    public final void setOptionalToolsEnabled(boolean enable) {
        preferences.edit().putBoolean(SP_OPTIONAL_TOOLS, enable).commit();
    }

    /**
     * Companion object of the class
     */
    public static final class Companion {

        private Companion() {
        }
    }

    /**
     * Holds the states of the tools
     */
    public static final class ToolsState {
        /**
         * Immutable once built. A new state requires calling loadToolsState again.
         */
        private final boolean optionalEnabled;
        private final boolean analysisEnabled;

        /**
         * Class Constructor
         *
         * @param optionalState corresponds to the status of the optional tools
         * @param analysisState corresponds to the status of the analysis tools
         */
        public ToolsState(boolean optionalState, boolean analysisState) {
            super();
            this.optionalEnabled = optionalState;
            this.analysisEnabled = analysisState;
        }

        /**
         * Accessor for analysis tools
         *
         * @return the status of the analysis tools
         */
        public final boolean getAnalysis() {
            return analysisEnabled;
        }

        /**
         * Accessor for optional tools
         *
         * @return the status of the optional tools
         */
        public final boolean getOptional() {
            return optionalEnabled;
        }
    }
}
