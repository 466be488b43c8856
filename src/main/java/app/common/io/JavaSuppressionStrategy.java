/*
 * Delegates suppression to the throwable's built-in addSuppressed method.
 */
package app.common.io;

final class JavaSuppressionStrategy extends SuppressionStrategy {

    @Override
    public void addSuppressed(Throwable throwable, Throwable inner) {
        throwable.addSuppressed(inner);
    }
}
