package app.permissions;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.pm.PackageInfo;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The apps-permission overview groups apps by the permissions each one holds. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void grantedPermissionsAreTheGrantedOnesPlusAnAccessibilityService() {
        PackageInfo info = new PackageInfo();
        info.requestedPermissions = new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.BIND_ACCESSIBILITY_SERVICE};
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED, 0, 0};

        Set<String> expected = new HashSet<>();
        expected.add(Manifest.permission.CAMERA);
        expected.add(Manifest.permission.BIND_ACCESSIBILITY_SERVICE);
        assertEquals(expected, PermissionUtilsKt.getGrantedPermissions(info));

        // An app that requests nothing holds nothing.
        assertEquals(new HashSet<String>(), PermissionUtilsKt.getGrantedPermissions(new PackageInfo()));
    }
}
