/*
 * Abstract binding for the security settings screen. It exposes the section layouts, switches,
 * text views, dividers and demo-mode button as public final fields. Concrete bindings resolve the
 * views and pass them to the protected constructor, which stores them as given. The constructor
 * takes 32 views but keeps 28. The block-categories title and summary texts and the
 * security-settings and summary-notification end dividers are parameters only, so those views are
 * not reachable through this class.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class SecuritySettingsBaseBinding extends ViewDataBinding {
    public final RelativeLayout backgroundScanLayout;
    public final LinearLayout blockCategoriesLayout;
    public final TextView changeDeviceNameTextView;
    public final TextView contactSupportTextView;
    public final Button demoModeButton;
    public final LinearLayout demoModeLayout;
    /**
     * Five fields are Switch views: the two enable switches plus the location, storage and
     * summary-notification indicator icons, so all five can be read and toggled as switches.
     */
    public final Switch enableBackgroundScansSwitch;
    public final Switch enableNotificationsSwitch;
    public final View endOfBlockedCategoriesLiner;
    public final View endOfSupportLiner;
    public final TextView enterActivationCodeTextView;
    public final Switch locationIndicatorIcon;
    public final RelativeLayout locationLayout;
    public final RelativeLayout notificationLayout;
    public final TextView reportABugTextView;
    public final TextView restorePurchaseTextView;
    public final LinearLayout securitySettingsLayout;
    public final Switch storageIndicatorIcon;
    public final RelativeLayout storageLayout;
    public final TextView subscribeTextView;
    public final LinearLayout subscriptionLayout;
    /**
     * The only ConstraintLayout field; every other section container is a LinearLayout or
     * RelativeLayout.
     */
    public final ConstraintLayout summaryNotificationClickableLayout;
    public final Switch summaryNotificationIndicatorIcon;
    public final RelativeLayout summaryNotificationLayout;
    public final TextView summaryNotificationSectionTitle;
    public final TextView summaryNotificationTextView;
    public final TextView supportTitleTextView;
    public final TextView tutorialTextView;

    /**
     * Parameters are in alphabetical order of view name, unrelated to the slot order that concrete
     * bindings use. Many share a type (fourteen TextViews, five Switches, four plain Views), so a
     * swapped argument still compiles but binds the wrong view.
     */
    protected SecuritySettingsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout backgroundScanLayout2, LinearLayout blockCategoriesLayout2, TextView blockCategoriesSummaryText, TextView blockCategoriesTitleText, TextView changeDeviceNameTextView2, TextView contactSupportTextView2, Button demoModeButton2, LinearLayout demoModeLayout2, Switch enableBackgroundScansSwitch2, Switch enableNotificationsSwitch2, View endOfBlockedCategoriesLiner2, View endOfSecuritySettingsLiner, View endOfSummaryNotificationLiner, View endOfSupportLiner2, TextView enterActivationCodeTextView2, Switch locationIndicatorIcon2, RelativeLayout locationLayout2, RelativeLayout notificationLayout2, TextView reportABugTextView2, TextView restorePurchaseTextView2, LinearLayout securitySettingsLayout2, Switch storageIndicatorIcon2, RelativeLayout storageLayout2, TextView subscribeTextView2, LinearLayout subscriptionLayout2, ConstraintLayout summaryNotificationClickableLayout2, Switch summaryNotificationIndicatorIcon2, RelativeLayout summaryNotificationLayout2, TextView summaryNotificationSectionTitle2, TextView summaryNotificationTextView2, TextView supportTitleTextView2, TextView tutorialTextView2) {
        // The superclass is set up first; the fields are then assigned by name, so the order of
        // the assignments below has no effect.
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundScanLayout = backgroundScanLayout2;
        this.blockCategoriesLayout = blockCategoriesLayout2;
        this.changeDeviceNameTextView = changeDeviceNameTextView2;
        this.contactSupportTextView = contactSupportTextView2;
        this.demoModeButton = demoModeButton2;
        this.demoModeLayout = demoModeLayout2;
        this.enableBackgroundScansSwitch = enableBackgroundScansSwitch2;
        this.enableNotificationsSwitch = enableNotificationsSwitch2;
        this.endOfBlockedCategoriesLiner = endOfBlockedCategoriesLiner2;
        this.endOfSupportLiner = endOfSupportLiner2;
        this.enterActivationCodeTextView = enterActivationCodeTextView2;
        this.locationIndicatorIcon = locationIndicatorIcon2;
        this.locationLayout = locationLayout2;
        this.notificationLayout = notificationLayout2;
        this.reportABugTextView = reportABugTextView2;
        this.restorePurchaseTextView = restorePurchaseTextView2;
        this.securitySettingsLayout = securitySettingsLayout2;
        this.storageIndicatorIcon = storageIndicatorIcon2;
        this.storageLayout = storageLayout2;
        this.subscribeTextView = subscribeTextView2;
        this.subscriptionLayout = subscriptionLayout2;
        this.summaryNotificationClickableLayout = summaryNotificationClickableLayout2;
        this.summaryNotificationIndicatorIcon = summaryNotificationIndicatorIcon2;
        this.summaryNotificationLayout = summaryNotificationLayout2;
        this.summaryNotificationSectionTitle = summaryNotificationSectionTitle2;
        this.summaryNotificationTextView = summaryNotificationTextView2;
        this.supportTitleTextView = supportTitleTextView2;
        this.tutorialTextView = tutorialTextView2;
    }
}
