package app.usage;

import android.content.pm.PackageInfo;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import java.util.ArrayList;

import lg.i_2;

public final class AppListViewModelFactory implements ViewModelProvider.Factory {

	private final ArrayList<PackageInfo> listOfApps;
	private final ZaApplication app;

	public AppListViewModelFactory(ZaApplication app, ArrayList<PackageInfo> listOfApps) {
		i_2.e(app, "app");
		i_2.e(listOfApps, "listOfApps");
		this.app = app;
		this.listOfApps = listOfApps;
	}

	@Override
	public <T extends ViewModel> T create(Class<T> modelClass) {
		i_2.e(modelClass, "modelClass");
		return (T) new AppUsageViewModel(app, listOfApps);
	}
}
