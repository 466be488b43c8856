/*
 * Empty Dagger module interface listed in ApplicationComponent; it adds no bindings.
 */
package app.di4;

import dagger.Module;

@Module
public interface OptionalModule {
}
