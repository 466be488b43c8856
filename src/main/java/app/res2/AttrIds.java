/*
 * Holds int constants keyed by attribute name. As compile-time constants, their values are copied
 * into calling classes when those are compiled.
 */
package app.res2;

public final class AttrIds {

    /**
     * Declaration order does not follow value order: nestedScrollViewStyle sits second, but its
     * value lies between fontWeight and queryPatterns.
     */
    public static final int alpha = 2130968626;
    public static final int nestedScrollViewStyle = 2130969228;
    public static final int font = 2130969016;
    public static final int fontProviderAuthority = 2130969018;
    public static final int fontProviderCerts = 2130969019;
    public static final int fontProviderFetchStrategy = 2130969020;
    public static final int fontProviderFetchTimeout = 2130969021;
    public static final int fontProviderPackage = 2130969022;
    public static final int fontProviderQuery = 2130969023;
    public static final int fontProviderSystemFontFamily = 2130969024;
    public static final int fontStyle = 2130969025;
    public static final int fontVariationSettings = 2130969026;
    public static final int fontWeight = 2130969027;
    public static final int queryPatterns = 2130969284;
    public static final int shortcutMatchRequired = 2130969319;
    public static final int ttcIndex = 2130969483;
}
