package com.velrino.urlrsdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class PolicyTest {

    @Test
    public void copyIsEqualButIndependentOfLaterChanges() {
        Policy policy = new Policy();
        policy.addBlockedCategory(41);
        policy.setWhitelist(Arrays.asList("school.example"));
        policy.getSslSettings().setSslInspectionEnabled(true);

        Policy copy = policy.copy();
        assertEquals(policy, copy);

        policy.addBlockedCategory(70);
        policy.getSslSettings().setSslInspectionEnabled(false);
        assertNotEquals(policy, copy);
        assertEquals(Arrays.asList("41"), Arrays.asList(copy.getBlockedCategories().toArray()));
        assertTrue(copy.getSslSettings().isSslInspectionEnabled());

        policy.removeBlockedCategory(70);
        policy.removeBlockedCategory(41);
        assertTrue(policy.getCategories().isEmpty());
    }
}
