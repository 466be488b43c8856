package support;

import dagger.internal.Factory;

public final class TimeUtils_Factory implements Factory<TimeUtils> {
  @Override
  public TimeUtils get() {
    return create();
  }

  public static TimeUtils_Factory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static TimeUtils create() {
    return new TimeUtils();
  }

  /**
   * The holder defers creating the shared factory until getInstance is first called. get() still
   * returns a new TimeUtils each time.
   */
  private static final class InstanceHolder {
    private static final TimeUtils_Factory INSTANCE = new TimeUtils_Factory();
  }
}
