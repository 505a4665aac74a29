package com.mivavex.nemesis;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;

class SmokeTest {
    @Test
    void loads() {
        TestHost.start(Dist.DEDICATED_SERVER);
        ServerPlayer p = TestHost.join("Alex", true, 0.5, 0.5);
        TestHost.tick(100);
        assertFalse(p.isRemoved());
    }
}
