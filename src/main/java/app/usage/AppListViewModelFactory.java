/*
 * Supplies a ViewModelProvider with AppUsageViewModel instances built from the application object
 * and package list given at construction, whatever view model class is requested.
 */
package app.usage;

import android.content.pm.PackageInfo;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class AppListViewModelFactory implements ViewModelProvider.Factory {

	private final ArrayList<PackageInfo> listOfApps;
	private final ZaApplication app;

	public AppListViewModelFactory(ZaApplication app, ArrayList<PackageInfo> listOfApps) {
		Intrinsics.checkNotNullParameter(app, "app");
		Intrinsics.checkNotNullParameter(listOfApps, "listOfApps");
		this.app = app;
		this.listOfApps = listOfApps;
	}

	@Override
	public <T extends ViewModel> T create(Class<T> modelClass) {
		Intrinsics.checkNotNullParameter(modelClass, "modelClass");
		// Each call builds a new view model over the same list reference, and the unchecked cast
		// makes a request for any other class fail only where the result is used.
		return (T) new AppUsageViewModel(app, listOfApps);
	}
}
