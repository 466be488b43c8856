// Stand-in for the push service's tag API (OneSignal; not served): keeps the licence-status tag
// it is given and records each send.
package push;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OneSignalApi {
    private volatile String licenseStatus;
    private final List<String> sentTags = Collections.synchronizedList(new ArrayList<>());

    public void setLicenseStatus(String status) {
        licenseStatus = status;
        sentTags.add(status);
    }

    public void sendLicenseStatus(String status) {
        setLicenseStatus(status);
    }

    public String getLicenseStatus() {
        return licenseStatus;
    }

    public List<String> getSentTags() {
        return sentTags;
    }
}
