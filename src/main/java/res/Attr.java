/*
 * Fixed int identifiers for named attributes. As static final compile-time constants, they are
 * copied into every class that reads them, so changing a value requires recompiling those callers.
 */
package res;

public final class Attr
{

	/**
	 * Values are opaque keys; code should refer to them by name and never do arithmetic on them.
	 */
	public static final int	alpha									= 2130968626;
	public static final int	drawerLayoutStyle							= 2130968953;
	public static final int	elevation								= 2130968961;
	public static final int	font									= 2130969016;
	public static final int	fontProviderAuthority					= 2130969018;
	public static final int	fontProviderCerts						= 2130969019;
	public static final int	fontProviderFetchStrategy				= 2130969020;
	public static final int	fontProviderFetchTimeout				= 2130969021;
	public static final int	fontProviderPackage						= 2130969022;
	public static final int	fontProviderQuery						= 2130969023;
	public static final int	fontStyle								= 2130969025;
	public static final int	fontVariationSettings					= 2130969026;
	public static final int	fontWeight								= 2130969027;
	public static final int	ttcIndex								= 2130969483;

}
