// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent EVOKER_PREPARE_WOLOLO = of("entity.evoker.prepare_wololo");
    public static final SoundEvent CHORUS_FRUIT_TELEPORT = of("item.chorus_fruit.teleport");
    public static final SoundEvent TOTEM_USE = of("item.totem.use");
    public static final SoundEvent WITHER_DEATH = of("entity.wither.death");
    public static final SoundEvent ENDERMAN_TELEPORT = of("entity.enderman.teleport");
    public static final List<Holder.Reference<SoundEvent>> GOAT_HORN_SOUND_VARIANTS = List.of(
            horn(0), horn(1), horn(2), horn(3), horn(4), horn(5), horn(6), horn(7));

    private SoundEvents() {}

    private static SoundEvent of(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }

    private static Holder.Reference<SoundEvent> horn(int variant) {
        return Holder.Reference.of("item.goat_horn.sound." + variant, of("item.goat_horn.sound." + variant));
    }
}
