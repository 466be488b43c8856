/*
 * Models the states of the permission overview's app list as subclasses of one abstract type.
 * Loading is a single shared instance. MissingUsagePermission remembers the filter option that was
 * active when usage access turned out to be missing. AppListLoaded carries the adapter to display.
 * The two data-carrying states are compared and hashed by their single field, so two states
 * holding the same option or the same adapter are equal.
 */
package app.permission.ui;

import com.velrino.zonealarm.mobilesecurity.apps_permission.overview.AppsPermissionsOverviewViewModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class AppListState {
    private AppListState() {
    }

    /**
     * The nested subclasses call this with a null marker. The marker is ignored and only gives
     * this constructor a signature distinct from the private one it delegates to.
     */
    public AppListState(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Holds no data, so the one INSTANCE created in the static block stands for every loading
     * moment and can be compared by identity.
     */
    public static final class Loading extends AppListState {
        public static final AppListState.Loading INSTANCE;

        private Loading() {
            super((DefaultConstructorMarker) null);
        }

        static {
            AppListState.Loading loading = new AppListState.Loading();
            INSTANCE = loading;
        }
    }

    public static final class MissingUsagePermission extends AppListState {
        /**
         * The option to restore once usage access is granted. It is never null, because the
         * constructor checks it before storing it.
         */
        private final AppsPermissionsOverviewViewModel.Companion.FilterType previousOption;

        public MissingUsagePermission(AppsPermissionsOverviewViewModel.Companion.FilterType previousOption) {
            super(null);
            Intrinsics.checkNotNullParameter(previousOption, "previousOption");
            this.previousOption = previousOption;
        }

        public final AppsPermissionsOverviewViewModel.Companion.FilterType getPreviousOption() {
            return previousOption;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (!(object instanceof AppListState.MissingUsagePermission)) {
                return false;
            } else {
                AppListState.MissingUsagePermission that = (AppListState.MissingUsagePermission)object;
                // Compares the two options by reference, consistent with hashCode, which hashes
                // the same field.
                return this.previousOption == that.previousOption;
            }
        }

        @Override
        public int hashCode() {
            return this.previousOption.hashCode();
        }

        @Override
        public String toString() {
            return "MissingUsagePermission(previousOption=" + this.previousOption + ')';
        }
    }

    public static final class AppListLoaded extends AppListState {
        private final AppsPermissionAdapter adapter;

        public AppListLoaded(AppsPermissionAdapter adapter) {
            super(null);
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            this.adapter = adapter;
        }

        public final AppsPermissionAdapter getAdapter() {
            return adapter;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (!(object instanceof AppListState.AppListLoaded)) {
                return false;
            } else {
                AppListState.AppListLoaded that = (AppListState.AppListLoaded)object;
                // Defers to the adapter's equals. AppsPermissionAdapter defines none of its own,
                // so two loaded states are equal only when they hold the same adapter instance.
                return Intrinsics.areEqual(this.adapter, that.adapter);
            }
        }

        @Override
        public int hashCode() {
            return this.adapter.hashCode();
        }

        @Override
        public String toString() {
            return "AppListLoaded(adapter=" + this.adapter + ')';
        }
    }
}
