package app.remote;

import static org.junit.Assert.assertEquals;

import com.gallarix.core.model.policy.Policy;
import com.gallarix.core.policy.PolicyKeyProvider;
import com.gallarix.core.shared.model.EncryptionData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.policy.json.PolicyGsonBuilder;

@RunWith(RobolectricTestRunner.class)
public class PolicyClientTest {

    private static final String POLICY = "{\"last_modified_time\":42,\"groups\":[],\"mitigations\":[]}";

    /** The policy key normally comes from the native detection library, which does not load here. */
    private static PolicyKeyProvider keys() {
        return new PolicyKeyProvider(null) {
            @Override
            public EncryptionData getPolicyKey2() {
                return new Gson().fromJson("{\"key\":\"0123456789abcdef\",\"iv\":\"fedcba9876543210\"}", EncryptionData.class);
            }
        };
    }

    @Test
    public void policyIsDecryptedWithThePolicyKeyOrTakenAsClearTextAndParsed() throws Exception {
        PolicyClient client = new PolicyClient(null, new PolicyGsonBuilder(), keys());

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex("0123456789abcdef"), "DES"),
                new IvParameterSpec(hex("fedcba9876543210")));
        byte[] encrypted = cipher.doFinal(POLICY.getBytes(StandardCharsets.UTF_8));

        assertEquals(POLICY, client.decrypt(encrypted));
        assertEquals(POLICY, client.decrypt(POLICY.getBytes(StandardCharsets.UTF_8)));

        client.setExternalPolicy(POLICY);
        Policy policy = client.clientSideInvoke(new PolicyInput(), "");
        assertEquals(Long.valueOf(42), policy.getLastModifiedTime());
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
