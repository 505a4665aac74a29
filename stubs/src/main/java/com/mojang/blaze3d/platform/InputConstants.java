// Stand-in for Minecraft's InputConstants: key types and keys by code.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_H = 72;

    private InputConstants() {}

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        /**
         * A new Key comes back on each call, while Minecraft caches one Key per type and code.
         */
        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {}
}
