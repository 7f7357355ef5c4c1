package com.welrovan.managers;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Players in test mode buy from their own shops like anyone else. The mode is not saved.
 */
public class TestModeManager {

    private final Set<UUID> testMode = new HashSet<>();

    public void toggleTestMode(UUID player) {
        if (!testMode.remove(player)) {
            testMode.add(player);
        }
    }

    public boolean isInTestMode(UUID player) {
        return testMode.contains(player);
    }
}
