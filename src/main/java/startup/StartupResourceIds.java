package startup;

/**
 * Holds the ID of the {@code androidx_startup} string resource.
 */
public final class StartupResourceIds {

	  /**
	   * Resolves from the application's generated R class, not a library one.
	   */
	  public static final int androidx_startup = de.telekom.protectmobile.R.string.androidx_startup;
}
