/*
 * Models the purchase flow as a closed set of states that callers tell apart with instanceof.
 * States that carry no data are singletons reached through INSTANCE. States that carry data are
 * immutable and define value equality, so two instances with the same fields compare equal and
 * hash alike. Every state passes through the marker constructor to the private no-argument
 * constructor.
 */
package app.subscription;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * No code outside this class can create a new kind of state, because the only real constructor is
 * private and the public one just forwards to it.
 */
public abstract class PurchaseState {
  //产品的 购买状态

  private PurchaseState() {}

  /**
   * The marker is never read, so each nested state passes null. The constructor only exists so
   * nested classes have a public way to reach the private one.
   */
  public PurchaseState(DefaultConstructorMarker marker) {
    this();
  }

  /**
   * Cancelled keeps Object's identity equality. That is enough, because INSTANCE is the only
   * object the private constructor ever creates.
   */
  public static final class Cancelled extends app.subscription.PurchaseState {
    //取消的
    public static final Cancelled INSTANCE = new Cancelled();

    private Cancelled() {
      super((DefaultConstructorMarker)null);
    }
  }
  
  
  
  
  
  public static final class Idle extends app.subscription.PurchaseState {
    // 空闲的
    public static final Idle INSTANCE = new Idle();

    private Idle() {
      super((DefaultConstructorMarker)null);
    }
  }
  
  
  
  
  
  /**
   * Initial has no comment or fields of its own. Like the other singletons, callers compare
   * against INSTANCE.
   */
  public static final class Initial extends app.subscription.PurchaseState {
    public static final Initial INSTANCE = new Initial();

    private Initial() {
      super((DefaultConstructorMarker)null);
    }
  }

  public static final class PerformPurchaseError extends app.subscription.PurchaseState {
    //购买失败
    private final int errorMsg;

    public PerformPurchaseError(int errorMsg) {
      super((DefaultConstructorMarker)null);
      this.errorMsg = errorMsg;
    }

    public final int getErrorMsg() {
      return this.errorMsg;
    }

    /**
     * Two errors are equal exactly when their errorMsg ints match. hashCode returns that same int,
     * so equal objects always share a hash.
     */
    public boolean equals(Object other) {
      if(this == other) {
        return true;
      }
      if(!(other instanceof PerformPurchaseError)) {
        return false;
      }
      PerformPurchaseError that = (PerformPurchaseError)other;
      return this.errorMsg == that.errorMsg;
    }

    public int hashCode() {
      return this.errorMsg;
    }

    public String toString() {
      return "PerformPurchaseError(errorMsg=" + this.errorMsg + ")";
    }
  }

  public static final class Purchased extends app.subscription.PurchaseState {
    // 已购买的
    public static final Purchased INSTANCE = new Purchased();

    private Purchased() {
      super((DefaultConstructorMarker)null);
    }
  }

  public static final class Restoring extends app.subscription.PurchaseState {
    //正在恢复,恢复中的
    public static final Restoring INSTANCE = new Restoring();

    private Restoring() {
      super((DefaultConstructorMarker)null);
    }
  }

  /**
   * This state carries two facts, the error int and whether the Google Play restore check passed.
   * Both take part in equals, hashCode and toString.
   */
  public static final class RestorePurchaseError extends app.subscription.PurchaseState {
    //恢复购买出错
    private final boolean didPassedGooglePlayRestorePurchaseCheck;
    private final int errorMsg;

    public RestorePurchaseError(int errorMsg, boolean didPassedGooglePlayRestorePurchaseCheck) {
      super((DefaultConstructorMarker)null);
      this.errorMsg = errorMsg;
      this.didPassedGooglePlayRestorePurchaseCheck = didPassedGooglePlayRestorePurchaseCheck;
    }

    public final boolean getDidPassedGooglePlayRestorePurchaseCheck() {
      return this.didPassedGooglePlayRestorePurchaseCheck;
    }

    public final int getErrorMsg() {
      return this.errorMsg;
    }

    /**
     * Both fields are compared even after the first one differs. The result stays false once
     * either check clears it.
     */
    public boolean equals(Object other) {
      boolean result;
      if(this == other) {
        result = true;
      } else if(other instanceof RestorePurchaseError) {
        RestorePurchaseError that = (RestorePurchaseError)other;
        result = true;
        if(this.errorMsg != that.errorMsg) {
          result = false;
        }

        if(this.didPassedGooglePlayRestorePurchaseCheck != that.didPassedGooglePlayRestorePurchaseCheck) {
          result = false;
        }
      } else {
        result = false;
      }

      return result;
    }

    /**
     * The hash is errorMsg × 31 plus 1 if the check passed, else 0. For example, errorMsg 5 with
     * the check passed gives 155 + 1 = 156, and the same error without it gives 155.
     */
    public int hashCode() {
      int errorHash = this.errorMsg * 31;
      int checkHash = 1;
      boolean passedCheck = this.didPassedGooglePlayRestorePurchaseCheck;
      if(!passedCheck) {
        checkHash = 0;
      }

      return errorHash + checkHash;
    }

    public String toString() {
      return "RestorePurchaseError(errorMsg=" + this.errorMsg + ", didPassedGooglePlayRestorePurchaseCheck=" + this.didPassedGooglePlayRestorePurchaseCheck + ")";
    }
  }

  /**
   * The field is a nullable Integer despite its name. null is the value when no subscription type
   * was given.
   */
  public static final class WaitingForPurchase extends app.subscription.PurchaseState {
    //等待购买者（正在等待购买）
    private final Integer subscriptionTypeString;

    public WaitingForPurchase(Integer subscriptionTypeString) {
      super((DefaultConstructorMarker)null);
      this.subscriptionTypeString = subscriptionTypeString;
    }

    // Default-argument constructor: bit 0 of the mask replaces the value with null
    public WaitingForPurchase(Integer subscriptionTypeString, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? null : subscriptionTypeString);
    }

    /**
     * Passing mask 1 sets bit 0, so the delegating constructor replaces the argument with null.
     * The result is the same as new WaitingForPurchase(null).
     */
    public WaitingForPurchase() {
      this(null, 1, null);
    }

    public final Integer getSubscriptionTypeString() {
      return this.subscriptionTypeString;
    }

    /**
     * Intrinsics.areEqual treats two nulls as equal and compares non-null values with equals. So
     * two no-argument instances are equal.
     */
    public boolean equals(Object other) {
      boolean result;
      if(this == other) {
        result = true;
      } else if(other instanceof WaitingForPurchase) {
        WaitingForPurchase that = (WaitingForPurchase)other;
        result = Intrinsics.areEqual(this.subscriptionTypeString, that.subscriptionTypeString);
      } else {
        result = false;
      }

      return result;
    }

    /**
     * A null value hashes to 0, which matches the rule in equals that two nulls are equal.
     */
    public int hashCode() {
      Integer value = this.subscriptionTypeString;
      int hash;
      if(value != null) {
        hash = value.hashCode();
      } else {
        hash = 0;
      }

      return hash;
    }

    public String toString() {
      return "WaitingForPurchase(subscriptionTypeString=" + this.subscriptionTypeString + ")";
    }
  }
}
