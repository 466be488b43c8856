package support;

import android.util.Pair;

import com.gallarix.core.common.utils.IMitmUtils;
import com.gallarix.core.enums.MitmAttackType;
import com.gallarix.core.shared.model.DeviceProperty;

import java.util.List;

import app.logging2.SbmLogger;

/**
 * Every check reports MitmAttackType.NONE with a null detail.
 */
public class MockMitmUtils implements IMitmUtils {

  private static IMitmUtils instance = new MockMitmUtils();

  public static synchronized IMitmUtils getInstance() {
    // The warning logs on every call. instance is set at class load and never reassigned in this
    // class, so the null branch is not reached.
    SbmLogger.logWarning("Using Mitm mock!");
    if (instance == null) {
      return new MockMitmUtils();
    }

    return instance;
  }

  private MockMitmUtils() {

  }

  @Override
  public Pair<MitmAttackType, String> isMatthewRosenfeld(List<DeviceProperty> props) {
    return Pair.create(MitmAttackType.NONE, null);
  }

  @Override
  public Pair<MitmAttackType, String> isTeudaStubing(List<DeviceProperty> props) {
    return Pair.create(MitmAttackType.NONE, null);
  }

  @Override
  public Pair<MitmAttackType, String> isToniStark(List<DeviceProperty> props) {
    return Pair.create(MitmAttackType.NONE, null);
  }


}
