package app.di4;

/**
 * Members-injection methods that ApplicationComponent gets by extending this interface.
 */
public interface BaseComponent {
}
