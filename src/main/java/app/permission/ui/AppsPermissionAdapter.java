/*
 * Feeds a RecyclerView one row per permission, each row pairing a permission name with the list of
 * packages that hold it. onCreateViewHolder inflates a data-bound row layout and stores its
 * binding in the holder. onBindViewHolder then fills that binding from the pair at the row's
 * position: the name, a subtitle formatted from the package count and totalAppsCount, and an icon
 * resolved from the name. Tapping a row hands the whole pair to the callback given at
 * construction. updatePermissionsAppsList swaps the backing list and redraws every row.
 */
package app.permission.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.permissions.PermissionUtilsKt;
import app.ui.binding.ContactItemBaseBinding;

import de.telekom.protectmobile.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;
import kotlin.Unit;

public final class AppsPermissionAdapter extends RecyclerView.Adapter<AppsPermissionAdapter.AppViewHolder> {

    /**
     * The backing rows. This code only ever replaces the list as a whole and never mutates it, so
     * getItemCount and binding always read the current list.
     */
    private List<? extends Pair<String, ? extends ArrayList<PackageInfo>>> permissionsAppsList;

    /**
     * The second number in every row's subtitle. It is fixed for the adapter's lifetime, even when
     * the list is swapped.
     */
    private final int totalAppsCount;
    private final Context context;
    /**
     * Receives the tapped row's pair. The constructor's super-wildcard argument is cast to this
     * type, which only narrows what the function is declared to accept.
     */
    private final Function1<Pair<String, ? extends ArrayList<PackageInfo>>, Unit> moveToPermissionGrantedAppsFragment;

    public AppsPermissionAdapter(
            List<? extends Pair<String, ? extends ArrayList<PackageInfo>>> permissionsAppsList,
            int totalAppsCount,
            Context context,
            Function1<? super Pair<String, ? extends ArrayList<PackageInfo>>, Unit> moveToPermissionGrantedAppsFragment) {
        Intrinsics.checkNotNullParameter(permissionsAppsList, "permissionsAppsList");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(moveToPermissionGrantedAppsFragment, "moveToPermissionGrantedAppsFragment");
        this.permissionsAppsList = permissionsAppsList;
        this.totalAppsCount = totalAppsCount;
        this.context = context;
        this.moveToPermissionGrantedAppsFragment = (Function1<Pair<String, ? extends ArrayList<PackageInfo>>, Unit>) (Function1) moveToPermissionGrantedAppsFragment;
    }

    /**
     * Looks the pair up at click time in the current list, using the position captured when the
     * row was last bound.
     */
    private static void onItemClick(AppsPermissionAdapter adapter, int position, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        adapter.moveToPermissionGrantedAppsFragment.invoke(adapter.permissionsAppsList.get(position));
    }

    /**
     * Returns the same list object through an unchecked cast that drops the wildcard bounds; it is
     * not a copy.
     */
    public final List<Pair<String, ArrayList<PackageInfo>>> getPermissionAppsList() {
        return (List<Pair<String, ArrayList<PackageInfo>>>) (List) permissionsAppsList;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ContactItemBaseBinding binding = holder.getBinding();
        // All three views read the same pair: the name drives both the text and the icon, and the
        // package count drives the subtitle. For example, 3 packages out of 40 pass the arguments
        // (3, 40) to the format string.
        binding.nameText.setText(permissionsAppsList.get(position).getFirst());
        binding.additionalInfo.setText(this.context.getString(R.string.permission_count_subtitle,
                permissionsAppsList.get(position).getSecond().size(), this.totalAppsCount));
        binding.imageView.setImageDrawable(
                ContextCompat.getDrawable(this.context,
                        PermissionUtilsKt.getPermissionIconRes(permissionsAppsList.get(position).getFirst(), this.context)));

        // Each bind installs a fresh listener that replaces the one from the row's previous
        // position, so a recycled view reports only its current row.
        holder.itemView.setOnClickListener(view -> onItemClick(AppsPermissionAdapter.this, position, view));
    }

    @Override
    public AppsPermissionAdapter.AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        ContactItemBaseBinding binding = (ContactItemBaseBinding) DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.apps_permissions_viewholder, parent, false);
        View view = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(view, "binding.root");

        AppViewHolder viewHolder = new AppViewHolder(view);
        // Every row's binding starts with its visible flag false; nothing in this adapter changes
        // it.
        binding.setVisible(Boolean.valueOf(false));
        Intrinsics.checkNotNullExpressionValue(binding, "binding");
        // This must happen before the holder is bound, because getBinding throws if the binding
        // was never set.
        viewHolder.setBinding(binding);
        return viewHolder;
    }

    public final void updatePermissionsAppsList(
            List<? extends Pair<String, ? extends ArrayList<PackageInfo>>> permissionsAppsList) {
        Intrinsics.checkNotNullParameter(permissionsAppsList, "permissionsAppsList");
        this.permissionsAppsList = permissionsAppsList;
        // Redraws every row, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.permissionsAppsList.size();
    }

    public static final class AppViewHolder extends RecyclerView.ViewHolder {
        public ContactItemBaseBinding binding;

        public AppViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        /**
         * Kotlin lateinit-style accessor: it throws UninitializedPropertyAccessException rather
         * than returning null, so the final return is never reached.
         */
        public final ContactItemBaseBinding getBinding() {
            ContactItemBaseBinding contactItemBaseBinding = this.binding;
            if (contactItemBaseBinding != null)
                return contactItemBaseBinding;
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            return null;
        }

        public final void setBinding(ContactItemBaseBinding contactItemBaseBinding) {
            Intrinsics.checkNotNullParameter(contactItemBaseBinding, "<set-?>");
            this.binding = contactItemBaseBinding;
        }
    }
}
