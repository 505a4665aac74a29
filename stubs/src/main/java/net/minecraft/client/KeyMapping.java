// Stand-in for Minecraft's KeyMapping: a named key binding that counts its presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.Map;

public class KeyMapping {
    private static final Map<InputConstants.Key, KeyMapping> MAP = new HashMap<>();

    private final String name;
    private final String category;
    private final InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = type.getOrCreate(keyCode);
        MAP.put(this.key, this);
    }

    /** A press of the key, as the keyboard handler reports it. */
    public static void click(InputConstants.Key key) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null) mapping.clickCount++;
    }

    /** True once for each press not yet consumed. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public InputConstants.Key getKey() { return key; }
}
