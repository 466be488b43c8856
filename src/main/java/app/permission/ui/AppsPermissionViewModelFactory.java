/*
 * ViewModelProvider.Factory that builds AppsPermissionsOverviewViewModel from the application and
 * a permission-click callback, both given once at construction. create ignores which class is
 * requested and always returns that view model behind an unchecked cast. The requested class must
 * therefore be AppsPermissionsOverviewViewModel or a supertype of it.
 */
package app.permission.ui;

import android.content.pm.PackageInfo;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.apps_permission.overview.AppsPermissionsOverviewViewModel;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;
import kotlin.Unit;

public final class AppsPermissionViewModelFactory implements ViewModelProvider.Factory {

    private final ZaApplication app;
    /**
     * Passed unchanged to every view model this factory creates. The cast only narrows the
     * constructor's super-wildcard type.
     */
    private final Function1<Pair<String, ? extends ArrayList<PackageInfo>>, Unit> onPermissionClicked;

    public AppsPermissionViewModelFactory(ZaApplication app,
                                          Function1<? super Pair<String, ? extends ArrayList<PackageInfo>>, Unit> onPermissionClicked) {

        Intrinsics.checkNotNullParameter(app, "app");
        Intrinsics.checkNotNullParameter(onPermissionClicked, "onPermissionClicked");
        this.app = app;
        this.onPermissionClicked = (Function1<Pair<String, ? extends ArrayList<PackageInfo>>, Unit>) (Function1) onPermissionClicked;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // Each call builds a new view model; keeping it across configuration changes is left to
        // the ViewModelProvider that calls this factory.
        return (T) new AppsPermissionsOverviewViewModel(this.app, this.onPermissionClicked);
    }
}
