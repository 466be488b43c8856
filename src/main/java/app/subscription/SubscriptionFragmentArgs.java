/*
 * Reads three boolean navigation arguments from a Bundle into a private map and exposes them
 * through typed getters. fromBundle is the only way to build an instance, and it always stores all
 * three keys, putting false for any key the bundle lacks. The getters unbox straight from the map
 * and rely on that. equals, hashCode and toString are all based on the three values.
 */
package app.subscription;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SubscriptionFragmentArgs implements NavArgs {
  /**
   * The map always holds exactly the keys restore_purchases, enter_activation_code and
   * temp_registration, each mapped to a Boolean.
   */
  private final HashMap values = new HashMap();

  private SubscriptionFragmentArgs() {
  }

  /**
   * A null bundle throws NullPointerException at the first call on it, before any key is read.
   */
  public static SubscriptionFragmentArgs fromBundle(Bundle bundle) {
    SubscriptionFragmentArgs subscriptionFragmentArgs = new SubscriptionFragmentArgs();
    // The class loader is set before any read, so values unpacked from the bundle are resolved
    // with this class's loader.
    bundle.setClassLoader(SubscriptionFragmentArgs.class.getClassLoader());
    if(bundle.containsKey("restore_purchases")) {
      boolean z = bundle.getBoolean("restore_purchases");
      subscriptionFragmentArgs.values.put("restore_purchases", z);
    } else {
      subscriptionFragmentArgs.values.put("restore_purchases", Boolean.FALSE);
    }

    if(bundle.containsKey("enter_activation_code")) {
      boolean z = bundle.getBoolean("enter_activation_code");
      subscriptionFragmentArgs.values.put("enter_activation_code", z);
    } else {
      subscriptionFragmentArgs.values.put("enter_activation_code", Boolean.FALSE);
    }

    if(bundle.containsKey("temp_registration")) {
      boolean z = bundle.getBoolean("temp_registration");
      subscriptionFragmentArgs.values.put("temp_registration", z);
    } else {
      subscriptionFragmentArgs.values.put("temp_registration", Boolean.FALSE);
    }

    return subscriptionFragmentArgs;
  }

  /**
   * The unchecked cast and unboxing are safe only because fromBundle always stored a Boolean under
   * this key.
   */
  public boolean getEnterActivationCode() {
    return ((Boolean) values.get("enter_activation_code")).booleanValue();
  }

  public boolean getRestorePurchases() {
    return ((Boolean) values.get("restore_purchases")).booleanValue();
  }

  public boolean getTempRegistration() {
    return ((Boolean) values.get("temp_registration")).booleanValue();
  }

  public boolean equals(Object obj) {
    boolean bool = true;
    if(this == obj) {
      bool = true;
    } else if(obj == null || getClass() != obj.getClass()) {
      bool = false;
    } else {
      SubscriptionFragmentArgs subscriptionFragmentArgs = (SubscriptionFragmentArgs) obj;
      // Each instance holds all three keys, so the containsKey comparisons always match. The
      // result depends only on the three getter values.
      if(values.containsKey("restore_purchases") != subscriptionFragmentArgs.values.containsKey("restore_purchases")
          || getRestorePurchases() != subscriptionFragmentArgs.getRestorePurchases() || values.containsKey("enter_activation_code")
          != subscriptionFragmentArgs.values.containsKey("enter_activation_code") || getEnterActivationCode() != subscriptionFragmentArgs.getEnterActivationCode() ||
          values.containsKey("temp_registration") != subscriptionFragmentArgs.values.containsKey("temp_registration") || getTempRegistration() != subscriptionFragmentArgs.getTempRegistration()) {

        bool = false;
      }

      return bool;
    }
    return bool;
  }

  /**
   * Each flag becomes 1 or 0 and is folded in with multiplier 31. All false gives (31×31+0)×31+0 =
   * 29791, and all true gives (31×32+1)×31+1 = 30784.
   */
  public int hashCode() {
    boolean bool = true;
    int i = 0;
    boolean restorePurchases = this.getRestorePurchases();
    byte byte1;
    if(restorePurchases) {
      byte1 = 1;
    } else {
      byte1 = 0;
    }
    boolean enterActivationCode = this.getEnterActivationCode();
    byte byte2;
    if(enterActivationCode) {
      byte2 = 1;
    } else {
      byte2 = 0;
    }
    boolean tempRegistration = this.getTempRegistration();
    if(!tempRegistration) {
      bool = false;
    }

    i = (((31 * (byte1 + 31) + byte2) * 31) + (bool ? 1 : 0));
    return i;
  }

  /**
   * The output lists the three flags in a fixed order, for example
   * SubscriptionFragmentArgs{restorePurchases=false, enterActivationCode=false,
   * tempRegistration=false}.
   */
  public String toString() {
    StringBuilder localStringBuilder=new StringBuilder("SubscriptionFragmentArgs{restorePurchases=");
    boolean z = this.getRestorePurchases();

    StringBuilder sb=localStringBuilder.append(z).append(", enterActivationCode=");
    z = this.getEnterActivationCode();
    sb = sb.append(z);
    sb.append(", tempRegistration=");
    z =  this.getTempRegistration();
    sb = sb.append(z);
    sb.append("}");
    return sb.toString();
  }
}
