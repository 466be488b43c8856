/*
 * Maps inflated data-binding layouts to their generated binding classes. The static block fills
 * layoutIds, which turns each R.layout id into a private constant from 1 to 33. getDataBinder
 * looks up that constant and reads the root view's tag, a string that names the resource-folder
 * variant that was inflated; the tag picks the concrete binding class. Layouts not in the table
 * yield null, and collectDependencies returns the base adapters mapper so the data binding library
 * can ask it as well. The table is static and built once when the class loads, so no lookup
 * depends on instance state.
 */
package com.velrino.zonealarm.mobilesecurity;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.telekom.protectmobile.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.AboutBinding;
import app.ui.binding.AboutBindingSw720dpImpl;
import app.ui.binding.ActivationBinding;
import app.ui.binding.PartnerRegistrationFragmentBindingImpl;
import app.ui.binding.ActivationCodeBindingImpl;
import app.ui.binding.ActivationCodeDialogBinding;
import app.ui.binding.AppsListActivityBinding;
import app.ui.binding.AppsListFragmentBinding;
import app.ui.binding.CertificateInstallBindingImpl;
import app.ui.binding.ConsentDialogBindingImpl;
import app.ui.binding.ConsentDataPrivacySettingsFragmentBindingImpl;
import app.ui.binding.ConsentPageBindingImpl;
import app.ui.binding.FragmentConsentPageBindingImpl;
import app.ui.binding.ContactItemBinding;
import app.ui.binding.DashboardBinding;
import app.ui.binding.DeviceStatusBinding;
import app.ui.binding.EventsBinding;
import app.ui.binding.EventsListBinding;
import app.ui.binding.ExpandableRowBinding;
import app.ui.binding.HistoryBinding;
import app.ui.binding.InfoListBinding;
import app.ui.binding.IntroPagerBinding;
import app.ui.binding.IntroSkipBinding;
import app.ui.binding.LocationPermissionBinding;
import app.ui.binding.LocationPermissionBindingSw720dpImpl;
import app.ui.binding.MainActivityBindingImpl;
import app.ui.binding.PrivacyPolicyBinding;
import app.ui.binding.PrivacyPolicyDialogBinding;
import app.ui.binding.RedAlertDialogBinding;
import app.ui.binding.ScanProgressBindingAltImpl;
import app.ui.binding.ScanProgressBindingImpl;
import app.ui.binding.ScanScreenAltBinding;
import app.ui.binding.ScanScreenBinding;
import app.ui.binding.ScanScreenV2Binding;
import app.ui.binding.SecurityRowBinding;
import app.ui.binding.SecuritySettingsBinding;
import app.ui.binding.SecuritySettingsBindingXlargeImpl;
import app.ui.binding.SecuritySettingsScreenBinding;
import app.ui.binding.SignInBinding;
import app.ui.binding.FragmentSmsRegistrationFlowBindingImpl;
import app.ui.binding.StoragePermissionBindingImpl;
import app.ui.binding.StoragePermissionLayoutBindingImpl;
import app.ui.binding.SubscriptionDialogBindingImpl;
import app.ui.binding.SubscriptionStatusBinding;
import app.ui.binding.SubscriptionStatusBindingImpl;
import app.ui.binding.TimelineEventBinding;
import app.ui.binding.TimelineEventItemBinding;
import app.ui.binding.ToolbarFragmentBindingAltImpl;
import app.ui.binding.ToolbarFragmentBindingImpl;
import app.ui.binding.VpnPermissionBindingImpl;
import app.ui.binding.VpnPermissionBindingSw720dpImpl;
import app.ui.binding.WebPageBindingImpl;

/**
 * Plugs into androidx data binding as this module's mapper; its only state is the static table, so
 * every instance behaves the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keyed by R.layout id and valued by one of the LAYOUT_ constants; SparseIntArray.get returns 0
   * for a missing key, which is why the constants start at 1 and getDataBinder tests for a value
   * above 0.
   */
  private static final SparseIntArray layoutIds;

  /**
   * The constants only need to be distinct and positive, because they serve as switch labels and 0
   * means "not in the table". Adding a layout takes a new constant here, a put in the static block
   * and a matching case in getDataBinder; leaving out the put makes that layout return null
   * silently.
   */
  private static final int LAYOUT_ACTIVATIONCODEFRAGMENT = 1;

  private static final int LAYOUT_ACTIVITYACTIVATION = 2;

  private static final int LAYOUT_ACTIVITYMAIN = 3;

  private static final int LAYOUT_ACTIVITYTUTORIAL = 4;

  private static final int LAYOUT_ALERTDIALOGLAYOUT = 5;

  private static final int LAYOUT_APPSPERMISSIONSOVERVIEWFRAGMENT = 6;

  private static final int LAYOUT_APPSPERMISSIONSVIEWHOLDER = 7;

  private static final int LAYOUT_CONSENTDATAPRIVACYSETTINGSFRAGMENT = 8;

  private static final int LAYOUT_DEEPLINKACTIVATIONFRAGMENT = 9;

  private static final int LAYOUT_EVENTITEM = 10;

  private static final int LAYOUT_FRAGMENTABOUT = 11;

  private static final int LAYOUT_FRAGMENTCACERTIFICATEPERMISSION = 12;

  private static final int LAYOUT_FRAGMENTCONSENT = 13;

  private static final int LAYOUT_FRAGMENTCONSENTPAGE = 14;

  private static final int LAYOUT_FRAGMENTCONSENTUPLOADS = 15;

  private static final int LAYOUT_FRAGMENTEMAILREGISTRATIONFLOW = 16;

  private static final int LAYOUT_FRAGMENTLOCATIONPERMISSION = 17;

  private static final int LAYOUT_FRAGMENTPRIVACYPOLICY = 18;

  private static final int LAYOUT_FRAGMENTRISKSTUTORIAL = 19;

  private static final int LAYOUT_FRAGMENTSETTINGS = 20;

  private static final int LAYOUT_FRAGMENTSMSREGISTRATIONFLOW = 21;

  private static final int LAYOUT_FRAGMENTSUBSCRIBE = 22;

  private static final int LAYOUT_FRAGMENTVPNPERMISSION = 23;

  private static final int LAYOUT_FRAGMENTSSTORAGEPERMISSION = 24;

  private static final int LAYOUT_MAINSCREENFRAGMENT = 25;

  private static final int LAYOUT_MYAPPSFRAGMENT = 26;

  private static final int LAYOUT_PARTNERREGISTRATIONFRAGMENT = 27;

  private static final int LAYOUT_RECENTEVENTHEADER = 28;

  private static final int LAYOUT_RECENTEVENTS = 29;

  private static final int LAYOUT_ROWLAYOUT = 30;

  private static final int LAYOUT_SCANTUTORIAL = 31;

  private static final int LAYOUT_SUBSCRIPTIONFRAGMENT = 32;

  private static final int LAYOUT_WEBFRAGMENT = 33;

  static {
    // Capacity 33 matches the number of put calls below; more entries would still work because
    // SparseIntArray grows on demand.
    SparseIntArray sparseIntArray = new SparseIntArray(33);
    layoutIds = sparseIntArray;
    // Variants in the layout, layout-sw600dp, layout-sw720dp and layout-xlarge folders share one
    // R.layout id when they share a file name, so one entry covers all of them and the tag tells
    // them apart later.
    sparseIntArray.put(R.layout.activation_code_fragment, LAYOUT_ACTIVATIONCODEFRAGMENT);
    layoutIds.put(R.layout.activity_activation, LAYOUT_ACTIVITYACTIVATION);
    layoutIds.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    layoutIds.put(R.layout.activity_tutorial, LAYOUT_ACTIVITYTUTORIAL);
    layoutIds.put(R.layout.alert_dialog_layout, LAYOUT_ALERTDIALOGLAYOUT);
    layoutIds.put(R.layout.apps_permissions_overview_fragment, LAYOUT_APPSPERMISSIONSOVERVIEWFRAGMENT);
    layoutIds.put(R.layout.apps_permissions_viewholder, LAYOUT_APPSPERMISSIONSVIEWHOLDER);
    layoutIds.put(R.layout.consent_data_privacy_settings_fragment, LAYOUT_CONSENTDATAPRIVACYSETTINGSFRAGMENT);
    layoutIds.put(R.layout.deep_link_activation_fragment, LAYOUT_DEEPLINKACTIVATIONFRAGMENT);
    layoutIds.put(R.layout.event_item, LAYOUT_EVENTITEM);
    layoutIds.put(R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
    layoutIds.put(R.layout.fragment_ca_certificate_permission, LAYOUT_FRAGMENTCACERTIFICATEPERMISSION);
    layoutIds.put(R.layout.fragment_consent, LAYOUT_FRAGMENTCONSENT);
    layoutIds.put(R.layout.fragment_consent_page, LAYOUT_FRAGMENTCONSENTPAGE);
    layoutIds.put(R.layout.fragment_consent_uploads, LAYOUT_FRAGMENTCONSENTUPLOADS);
    layoutIds.put(R.layout.fragment_email_registration_flow, LAYOUT_FRAGMENTEMAILREGISTRATIONFLOW);
    layoutIds.put(R.layout.fragment_location_permission, LAYOUT_FRAGMENTLOCATIONPERMISSION);
    layoutIds.put(R.layout.fragment_privacy_policy, LAYOUT_FRAGMENTPRIVACYPOLICY);
    layoutIds.put(R.layout.fragment_risks_tutorial, LAYOUT_FRAGMENTRISKSTUTORIAL);
    layoutIds.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    layoutIds.put(R.layout.fragment_sms_registration_flow, LAYOUT_FRAGMENTSMSREGISTRATIONFLOW);
    layoutIds.put(R.layout.fragment_subscribe, LAYOUT_FRAGMENTSUBSCRIBE);
    layoutIds.put(R.layout.fragment_vpn_permission, LAYOUT_FRAGMENTVPNPERMISSION);
    layoutIds.put(R.layout.fragments_storage_permission, LAYOUT_FRAGMENTSSTORAGEPERMISSION);
    layoutIds.put(R.layout.main_screen_fragment, LAYOUT_MAINSCREENFRAGMENT);
    layoutIds.put(R.layout.my_apps_fragment, LAYOUT_MYAPPSFRAGMENT);
    layoutIds.put(R.layout.partner_registration_fragment, LAYOUT_PARTNERREGISTRATIONFRAGMENT);
    layoutIds.put(R.layout.recent_event_header, LAYOUT_RECENTEVENTHEADER);
    layoutIds.put(R.layout.recent_events, LAYOUT_RECENTEVENTS);
    layoutIds.put(R.layout.row_layout, LAYOUT_ROWLAYOUT);
    layoutIds.put(R.layout.scan_tutorial, LAYOUT_SCANTUTORIAL);
    layoutIds.put(R.layout.subscription_fragment, LAYOUT_SUBSCRIPTIONFRAGMENT);
    layoutIds.put(R.layout.web_fragment, LAYOUT_WEBFRAGMENT);
  }

  /**
   * Returns a new one-element list that holds the base adapters mapper, so layouts and binding ids
   * defined there are resolved by that mapper rather than by this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * For a layout id that is not in the table this returns null, leaving the layout to another
   * mapper. For a known layout it needs a non-null tag on the root view and throws if the tag
   * matches none of that layout's folder variants.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // Example: an id that was never put into the static block reads back as 0, fails this test and
    // falls through to the null at the end.
    if(localizedLayoutId > 0) {
      // The tag has the form folder/name_0, for example layout-sw720dp/activity_main_0; only this
      // string shows which folder's file was inflated.
      final Object tag = view.getTag();
      if(tag == null) {
        // This differs from the per-case IllegalArgumentException: here no tag is present at all,
        // while the cases below reject a tag that is present but not recognised.
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares with equals, so matching is exact and the order of checks inside a case
      // does not change the result. A tag from another layout, such as layout/web_fragment_0
      // reaching the activity_main case, ends in IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVATIONCODEFRAGMENT: {
          if ("layout/activation_code_fragment_0".equals(tag)) {
            return new ActivationCodeBindingImpl(bindingComponent, view);
          }
          // The message names the expected layout and echoes the tag that arrived, which shows
          // which folder variant reached this case.
          throw new IllegalArgumentException("The tag for activation_code_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACTIVATION: {
          if ("layout/activity_activation_0".equals(tag)) {
            // activity_activation is bound by MainActivityBindingImpl; only this tag selects the
            // class, whatever its name says.
            return new MainActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_activation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          // On a device whose smallest width is at least 720dp the framework inflates the sw720dp
          // file, whose tag selects ToolbarFragmentBindingAltImpl; on other devices the default
          // file's tag selects ToolbarFragmentBindingImpl.
          if ("layout-sw720dp/activity_main_0".equals(tag)) {
            return new ToolbarFragmentBindingAltImpl(bindingComponent, view);
          }
          if ("layout/activity_main_0".equals(tag)) {
            return new ToolbarFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTUTORIAL: {
          // Here the default folder is tested before sw720dp, the reverse of most cases; because
          // the matching is exact, this order has no effect.
          if ("layout/activity_tutorial_0".equals(tag)) {
            return new IntroPagerBinding(bindingComponent, view);
          }
          if ("layout-sw720dp/activity_tutorial_0".equals(tag)) {
            return new IntroSkipBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_tutorial is invalid. Received: " + tag);
        }
        case  LAYOUT_ALERTDIALOGLAYOUT: {
          if ("layout/alert_dialog_layout_0".equals(tag)) {
            // Single-variant layouts accept exactly one tag, so adding an sw720dp file for such a
            // layout would make this case throw until a branch for its tag is added.
            return new RedAlertDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for alert_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_APPSPERMISSIONSOVERVIEWFRAGMENT: {
          if ("layout/apps_permissions_overview_fragment_0".equals(tag)) {
            return new InfoListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for apps_permissions_overview_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_APPSPERMISSIONSVIEWHOLDER: {
          if ("layout/apps_permissions_viewholder_0".equals(tag)) {
            return new ContactItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for apps_permissions_viewholder is invalid. Received: " + tag);
        }
        case  LAYOUT_CONSENTDATAPRIVACYSETTINGSFRAGMENT: {
          if ("layout/consent_data_privacy_settings_fragment_0".equals(tag)) {
            return new ConsentDataPrivacySettingsFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for consent_data_privacy_settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DEEPLINKACTIVATIONFRAGMENT: {
          if ("layout/deep_link_activation_fragment_0".equals(tag)) {
            return new ActivationBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for deep_link_activation_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_EVENTITEM: {
          // event_item has two variants: sw720dp gives TimelineEventItemBinding and the default
          // folder gives TimelineEventBinding. A RecyclerView item inflated on a wide screen
          // therefore gets a different binding class than on a phone.
          if ("layout-sw720dp/event_item_0".equals(tag)) {
            return new TimelineEventItemBinding(bindingComponent, view);
          }
          if ("layout/event_item_0".equals(tag)) {
            return new TimelineEventBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for event_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTABOUT: {
          // The sw720dp variant of fragment_about has its own Sw720dpImpl class; callers that cast
          // to a single type must accept whichever class comes back.
          if ("layout-sw720dp/fragment_about_0".equals(tag)) {
            return new AboutBindingSw720dpImpl(bindingComponent, view);
          }
          if ("layout/fragment_about_0".equals(tag)) {
            return new AboutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCACERTIFICATEPERMISSION: {
          if ("layout/fragment_ca_certificate_permission_0".equals(tag)) {
            return new CertificateInstallBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ca_certificate_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONSENT: {
          if ("layout/fragment_consent_0".equals(tag)) {
            return new ConsentPageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_consent is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONSENTPAGE: {
          if ("layout/fragment_consent_page_0".equals(tag)) {
            return new FragmentConsentPageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_consent_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONSENTUPLOADS: {
          if ("layout/fragment_consent_uploads_0".equals(tag)) {
            return new ConsentDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_consent_uploads is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMAILREGISTRATIONFLOW: {
          if ("layout/fragment_email_registration_flow_0".equals(tag)) {
            return new SignInBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_email_registration_flow is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCATIONPERMISSION: {
          // The location permission screen follows the same two-folder pattern: tag
          // layout-sw720dp/fragment_location_permission_0 selects the Sw720dpImpl class, and
          // layout/fragment_location_permission_0 selects LocationPermissionBinding.
          if ("layout-sw720dp/fragment_location_permission_0".equals(tag)) {
            return new LocationPermissionBindingSw720dpImpl(bindingComponent, view);
          }
          if ("layout/fragment_location_permission_0".equals(tag)) {
            return new LocationPermissionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_location_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRIVACYPOLICY: {
          // fragment_privacy_policy on sw720dp screens is bound by PrivacyPolicyDialogBinding, so
          // the same layout name yields two unrelated-looking classes depending on screen size.
          if ("layout-sw720dp/fragment_privacy_policy_0".equals(tag)) {
            return new PrivacyPolicyDialogBinding(bindingComponent, view);
          }
          if ("layout/fragment_privacy_policy_0".equals(tag)) {
            return new PrivacyPolicyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_privacy_policy is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRISKSTUTORIAL: {
          // Example: fragment_risks_tutorial inflated on an sw720dp device carries
          // layout-sw720dp/fragment_risks_tutorial_0 and returns DeviceStatusBinding; on a smaller
          // device it returns DashboardBinding.
          if ("layout-sw720dp/fragment_risks_tutorial_0".equals(tag)) {
            return new DeviceStatusBinding(bindingComponent, view);
          }
          if ("layout/fragment_risks_tutorial_0".equals(tag)) {
            return new DashboardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_risks_tutorial is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          // Three folders share fragment_settings: layout-xlarge, layout and layout-sw720dp, each
          // with its own binding class. Which file is inflated, and so which tag arrives, depends
          // on the device's screen configuration.
          if ("layout-xlarge/fragment_settings_0".equals(tag)) {
            return new SecuritySettingsBindingXlargeImpl(bindingComponent, view);
          }
          if ("layout/fragment_settings_0".equals(tag)) {
            return new SecuritySettingsBinding(bindingComponent, view);
          }
          if ("layout-sw720dp/fragment_settings_0".equals(tag)) {
            return new SecuritySettingsScreenBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSMSREGISTRATIONFLOW: {
          if ("layout/fragment_sms_registration_flow_0".equals(tag)) {
            return new FragmentSmsRegistrationFlowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sms_registration_flow is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBSCRIBE: {
          // fragment_subscribe tests the default tag first and maps the sw720dp tag to
          // SubscriptionStatusBindingImpl.
          if ("layout/fragment_subscribe_0".equals(tag)) {
            return new SubscriptionStatusBinding(bindingComponent, view);
          }
          if ("layout-sw720dp/fragment_subscribe_0".equals(tag)) {
            return new SubscriptionStatusBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscribe is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVPNPERMISSION: {
          // Like the location case, the VPN permission screen pairs a Sw720dpImpl class with a
          // default Impl class.
          if ("layout-sw720dp/fragment_vpn_permission_0".equals(tag)) {
            return new VpnPermissionBindingSw720dpImpl(bindingComponent, view);
          }
          if ("layout/fragment_vpn_permission_0".equals(tag)) {
            return new VpnPermissionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vpn_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSSTORAGEPERMISSION: {
          if ("layout/fragments_storage_permission_0".equals(tag)) {
            // fragments_storage_permission keeps that spelling in both tag strings; they must
            // match the resource file name exactly or this case throws.
            return new StoragePermissionBindingImpl(bindingComponent, view);
          }
          if ("layout-sw720dp/fragments_storage_permission_0".equals(tag)) {
            return new StoragePermissionLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragments_storage_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINSCREENFRAGMENT: {
          if ("layout/main_screen_fragment_0".equals(tag)) {
            // main_screen_fragment is one of only two layouts here with three variants, and the
            // only one with an sw600dp file.
            return new ScanScreenBinding(bindingComponent, view);
          }
          if ("layout-sw720dp/main_screen_fragment_0".equals(tag)) {
            return new ScanScreenV2Binding(bindingComponent, view);
          }
          if ("layout-sw600dp/main_screen_fragment_0".equals(tag)) {
            // A device whose smallest width lies between 600dp and 719dp gets the sw600dp file and
            // reaches ScanScreenAltBinding; from 720dp upward the sw720dp branch above applies.
            return new ScanScreenAltBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for main_screen_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MYAPPSFRAGMENT: {
          if ("layout/my_apps_fragment_0".equals(tag)) {
            // my_apps_fragment maps its default file to AppsListFragmentBinding and its sw720dp
            // file to AppsListActivityBinding.
            return new AppsListFragmentBinding(bindingComponent, view);
          }
          if ("layout-sw720dp/my_apps_fragment_0".equals(tag)) {
            return new AppsListActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for my_apps_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PARTNERREGISTRATIONFRAGMENT: {
          if ("layout/partner_registration_fragment_0".equals(tag)) {
            return new PartnerRegistrationFragmentBindingImpl(bindingComponent, view);
          }
          if ("layout-sw720dp/partner_registration_fragment_0".equals(tag)) {
            // On sw720dp screens partner_registration_fragment is bound by
            // ActivationCodeDialogBinding, while the default file gets
            // PartnerRegistrationFragmentBindingImpl.
            return new ActivationCodeDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for partner_registration_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_RECENTEVENTHEADER: {
          if ("layout/recent_event_header_0".equals(tag)) {
            // recent_event_header has only the default folder, so it accepts only
            // layout/recent_event_header_0.
            return new HistoryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recent_event_header is invalid. Received: " + tag);
        }
        case  LAYOUT_RECENTEVENTS: {
          if ("layout-sw720dp/recent_events_0".equals(tag)) {
            // recent_events on sw720dp returns EventsListBinding; the default file returns
            // EventsBinding.
            return new EventsListBinding(bindingComponent, view);
          }
          if ("layout/recent_events_0".equals(tag)) {
            return new EventsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recent_events is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWLAYOUT: {
          if ("layout-sw720dp/row_layout_0".equals(tag)) {
            // row_layout maps its sw720dp file to SecurityRowBinding and its default file to
            // ExpandableRowBinding.
            return new SecurityRowBinding(bindingComponent, view);
          }
          if ("layout/row_layout_0".equals(tag)) {
            return new ExpandableRowBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SCANTUTORIAL: {
          if ("layout-sw720dp/scan_tutorial_0".equals(tag)) {
            // scan_tutorial pairs ScanProgressBindingAltImpl for sw720dp with
            // ScanProgressBindingImpl for the default folder.
            return new ScanProgressBindingAltImpl(bindingComponent, view);
          }
          if ("layout/scan_tutorial_0".equals(tag)) {
            return new ScanProgressBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for scan_tutorial is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBSCRIPTIONFRAGMENT: {
          if ("layout/subscription_fragment_0".equals(tag)) {
            return new SubscriptionDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for subscription_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBFRAGMENT: {
          if ("layout/web_fragment_0".equals(tag)) {
            return new WebPageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for web_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts that are not in layoutIds, since every known case either returns or
    // throws.
    return null;
  }

  /**
   * Multi-root overload: it returns null for a null or empty array. For a known layout it only
   * checks that the first root has a tag and then also returns null, so no layout in this table is
   * bound through this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is read; the other views in the array are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
