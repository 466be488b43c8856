/*
 * Shows installed packages in a RecyclerView, one row per PackageInfo, with the app's label and
 * icon read from the PackageManager. onCreateViewHolder inflates a data-binding layout and stores
 * the binding on the holder. onBindViewHolder then fills that binding by position and wires the
 * status text to open the system app-details screen for that package. When enabled on Android M
 * and later, a row also shows a last-used label computed from the supplied UsageStats list.
 */
package app.usage;

import android.app.usage.UsageStats;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.logging.FileLogger;
import app.permissions.PermissionUtilsKt;
import app.ui.binding.ContactItemBaseBinding;

import de.telekom.protectmobile.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AppPermissionAdapter extends RecyclerView.Adapter<AppPermissionAdapter.AppViewHolder> {
	private final Context context;
	private final List<PackageInfo> appList;
	private final PackageManager packageManager;
	/**
	 * Because this flag and the device's API level are fixed for the adapter's life, either every
	 * bound row gets the last-used line or none does.
	 */
	private final boolean showLastUsed;
	/**
	 * Only read when showLastUsed is on; it goes to PermissionUtilsKt.getLastUsedLabel together
	 * with the package name.
	 */
	private final List<UsageStats> usageStats;

	public AppPermissionAdapter(Context context, List<? extends PackageInfo> appList, PackageManager packageManager, boolean showLastUsed, List<UsageStats> usageStats) {
		this.context = context;
		// The cast keeps the caller's list reference, so later changes to that list show up on the
		// next bind or item count.
		this.appList = (List<PackageInfo>) appList;
		this.packageManager = packageManager;
		this.showLastUsed = showLastUsed;
		this.usageStats = usageStats;
	}

	/**
	 * Resolves the user-visible name through getApplicationInfo. An unknown or uninstalled package
	 * is logged and yields an empty label instead of failing the bind.
	 */
	private final String getAppLabel(String packageName) {
		try {
			PackageManager pm = this.packageManager;

			return pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			FileLogger.warn(Intrinsics.stringPlus("wrong package name received - ", e));

			return "";
		}
	}

	/**
	 * Target of each row's click listener; it takes the adapter explicitly because the lambda
	 * captures it as a local.
	 */
	private static final void onAppClicked(final AppPermissionAdapter adapter, final String appPackageName, final View it) {
		Intrinsics.checkNotNullParameter(adapter, "this$0");
		Intrinsics.checkNotNullExpressionValue(appPackageName, "appPackageName");
		adapter.openAppSettings(appPackageName);
	}

	/**
	 * Opens the system settings screen for one package through a package: URI.
	 * FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity, and
	 * starting an activity from a non-Activity context requires it.
	 */
	private final void openAppSettings(String packageName) {
		Context ctx = this.context;
		Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setData(Uri.fromParts("package", packageName, null));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * Formats the last_used string with a label derived from usageStats for this package and puts
	 * it in the additionalInfo view.
	 */
	private final void showLastUsed(final AppPermissionAdapter.AppViewHolder holder, String appPackageName) {
		final TextView additionalInfo = holder.getBinding().additionalInfo;
		Context ctx = this.context;
		String lastUsedLabel = PermissionUtilsKt.getLastUsedLabel(this.usageStats, ctx, appPackageName);
		additionalInfo.setText(ctx.getString(R.string.last_used, lastUsedLabel));
	}

	@Override
	public void onBindViewHolder(final AppPermissionAdapter.AppViewHolder holder, int position) {
		// Label and icon lookups handle a missing package themselves, so anything reaching the
		// outer catch is rethrown unchanged through sneakyThrow.
		try {
			Intrinsics.checkNotNullParameter(holder, "holder");
			PackageInfo packageInfo = this.appList.get(position);
			String appPackageName = packageInfo.packageName;
			ContactItemBaseBinding binding = holder.getBinding();
			binding.nameText.setText(this.getAppLabel(appPackageName));
			// Like the label lookup, a missing package here falls back to the default icon rather
			// than failing the bind.
			try {
				binding.imageView.setImageDrawable(this.packageManager.getApplicationIcon(appPackageName));
			} catch (PackageManager.NameNotFoundException e) {
				binding.imageView.setImageDrawable(this.packageManager.getDefaultActivityIcon());
			}
			// The lambda captures this row's package name, so a recycled holder gets a new
			// listener that opens the package it now shows. Only the status text is clickable, not
			// the whole row.
			AppPermissionAdapter adapter = this;
			binding.statusText.setOnClickListener((view) -> {
				onAppClicked(adapter, appPackageName, view);
			});
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.showLastUsed) {
				this.showLastUsed(holder, appPackageName);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public AppPermissionAdapter.AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkNotNullParameter(parent, "parent");
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		ContactItemBaseBinding binding = (ContactItemBaseBinding) DataBindingUtil.inflate(inflater, R.layout.apps_permissions_viewholder, parent, false);
		View root = binding.getRoot();
		Intrinsics.checkNotNullExpressionValue(root, "binding.root");
		AppPermissionAdapter.AppViewHolder holder = new AppPermissionAdapter.AppViewHolder(root);
		// The layout's visible variable is set once per holder at creation; binds never touch it.
		binding.setVisible(Boolean.TRUE);
		Intrinsics.checkNotNullExpressionValue(binding, "binding");
		holder.setBinding(binding);
		return holder;
	}

	@Override
	public int getItemCount() {
		// Follows the live size of the list given at construction.
		return this.appList.size();
	}

	// Rethrows checked exceptions (e.g. NameNotFoundException) without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred at the call site, so the cast is unchecked and the original throwable
		// propagates as is; the RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}

	/**
	 * onCreateViewHolder sets the binding right after construction. getBinding throws an
	 * uninitialized-property exception if it is read before that.
	 */
	public static final class AppViewHolder extends RecyclerView.ViewHolder {
		public ContactItemBaseBinding binding;

		public final ContactItemBaseBinding getBinding() {
			ContactItemBaseBinding value = this.binding;
			if (value != null) {
				return value;
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("binding");

				return null;
			}
		}

		public final void setBinding(ContactItemBaseBinding binding) {
			Intrinsics.checkNotNullParameter(binding, "<set-?>");
			this.binding = binding;
		}

		public AppViewHolder(View itemView) {
			super(itemView);
			Intrinsics.checkNotNullParameter(itemView, "itemView");
		}
	}
}
