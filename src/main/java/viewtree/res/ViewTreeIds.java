/*
 * Holds one resource ID, set in the static block so it is read at run time.
 */
package viewtree.res;

public final class ViewTreeIds {
    public static final int view_tree_lifecycle_owner;

    static {
        view_tree_lifecycle_owner = 2131362578;
    }
}
