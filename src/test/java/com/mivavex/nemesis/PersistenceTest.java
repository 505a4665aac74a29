/*
 * Checks that nemesis data survives storage: a player's army through save, load and a death
 * respawn, a mob's link through save and load, and legacy army records as they are read back.
 * Every round trip writes the tag to bytes with NbtIo and reads it again. That exercises the
 * binary encoding, not just the in-memory tag.
 */
package com.mivavex.nemesis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivavex.nemesis.components.NemesisData;
import com.mivavex.nemesis.components.NemesisData.NemesisStatus;
import com.mivavex.nemesis.platform.NemesisPlatform;
import com.mivavex.nemesis.platform.NemesisStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.api.distmarker.Dist;

class PersistenceTest {
    @BeforeAll
    static void load() {
        // Unlike the other two test classes, this one starts a dedicated server rather than the
        // client side.
        TestHost.start(Dist.DEDICATED_SERVER);
    }

    @Test
    void armySurvivesSaveLoadAndRespawn() throws IOException {
        ServerPlayer p = TestHost.join("Ada", false, 0.5, 0.5);
        // full sets each field compared by fields away from its default, while plain keeps the
        // defaults.
        NemesisData full = TestHost.record(p, "Grog", 6, NemesisStatus.CHEATED_DEATH);
        full.setTitle("the Burnt", true);
        full.getTraits().addAll(List.of("VENOMOUS", "ELUSIVE"));
        full.getScars().add("fire");
        full.addResistance("fire");
        full.setKilledPlayerCount(3);
        full.setEncounterCount(4);
        full.setTargetPlayerUuid(UUID.randomUUID());
        full.setAllyId(UUID.randomUUID());
        full.setLastDeathCause("inFire");
        full.setHasCheatedDeath(true);
        NemesisData plain = TestHost.record(p, "Snaga", 2, NemesisStatus.RETREATED);

        // A second player object named Ada, standing elsewhere, is loaded from p's saved data and
        // must hold the same two records.
        ServerPlayer fresh = TestHost.join("Ada", false, 5.5, 5.5);
        reload(p, fresh);
        assertArmy(fresh, full, plain);

        // 1000 fall damage kills fresh. respawn gives a new object, and that object must still
        // carry the army.
        fresh.hurt(new DamageSource(DamageTypes.FALL), 1000);
        assertTrue(fresh.isDeadOrDying());
        ServerPlayer respawned = TestHost.server.getPlayerList().respawn(fresh, false);
        assertNotSame(fresh, respawned);
        assertArmy(respawned, full, plain);
    }

    @Test
    void linkIsSavedWithTheMobAndAbsentWhenUnlinked() throws IOException {
        NemesisStorage storage = NemesisPlatform.storage();
        UUID id = UUID.randomUUID(), owner = UUID.randomUUID();
        Zombie linked = zombie();
        storage.setLink(linked, id, owner);
        Zombie copy = zombie();
        reload(linked, copy);
        assertEquals(id, storage.linkNemesisId(copy));
        assertEquals(owner, storage.linkOwner(copy));

        Zombie unlinked = zombie();
        assertNull(storage.linkNemesisId(unlinked));
        // getCompound returns an empty tag for a missing key, so this holds whether the link entry
        // is absent or written empty.
        CompoundTag saved = unlinked.saveWithoutId(new CompoundTag());
        assertTrue(saved.getCompound("neoforge:attachments").getCompound("nemesis_system:link").isEmpty());
        // copy still holds the earlier link, so loading unlinked data into it must clear that link
        // rather than keep it.
        reload(unlinked, copy);
        assertNull(storage.linkNemesisId(copy));
        assertNull(storage.linkOwner(copy));
    }

    @Test
    void recordFormatReadsLegacyNameClampsLevelAndDefaultsOptionalFields() throws IOException {
        ServerPlayer p = TestHost.join("Bo", false, 0.5, 0.5);
        // Both records get non-default encounters and cheated-death flags, which the legacy
        // rewrite must drop back to defaults.
        for (String name : List.of("A", "B")) {
            NemesisData d = TestHost.record(p, name, 5, NemesisStatus.RETREATED);
            d.setEncounterCount(7);
            d.setHasCheatedDeath(true);
        }
        CompoundTag save = p.saveWithoutId(new CompoundTag());
        ListTag members = save.getCompound("neoforge:attachments").getCompound("nemesis_system:army")
                .getList("members", Tag.TAG_COMPOUND);
        // Ids are read from the saved list by position, so it does not matter which record is
        // written first.
        UUID legacyId = members.getCompound(0).getUUID("uuid"), plainId = members.getCompound(1).getUUID("uuid");
        legacy(members.getCompound(0), "Grog the Venomous", 99);
        legacy(members.getCompound(1), "Snaga", -3);

        ServerPlayer fresh = TestHost.join("Bo", false, 0.5, 0.5);
        fresh.load(bytes(save));
        NemesisData grog = TestHost.army(fresh).get(legacyId), snaga = TestHost.army(fresh).get(plainId);
        assertEquals("Grog", grog.getFirstName());
        assertEquals("the Venomous", grog.getTitle());
        assertEquals("Grog the Venomous", grog.getName());
        // 99 is clamped down to 15 and -3 up to 1. Missing encounters and cheated_death read as 0
        // and false.
        assertEquals(15, grog.getLevel());
        assertEquals(0, grog.getEncounterCount());
        assertFalse(grog.hasCheatedDeath());
        assertEquals("Snaga", snaga.getFirstName());
        // A name with no title becomes the first name, with an empty title.
        assertEquals("", snaga.getTitle());
        assertEquals("Snaga", snaga.getName());
        assertEquals(1, snaga.getLevel());
        assertEquals(NemesisStatus.RETREATED, snaga.getStatus());
    }

    /**
     * Puts a saved record into the legacy shape the loader must still read. It drops the
     * split-name, title-fixed, encounter and cheated-death keys, then writes one combined name and
     * an unclamped level.
     */
    private static void legacy(CompoundTag rec, String name, int level) {
        for (String key : List.of("first_name", "title", "title_fixed", "encounters", "cheated_death")) rec.remove(key);
        rec.putString("name", name);
        rec.putInt("level", level);
    }

    private static Zombie zombie() {
        return TestHost.spawn(TestHost.server.overworld(), EntityType.ZOMBIE, 3.5, 3.5);
    }

    private static void reload(Entity from, Entity into) throws IOException {
        into.load(bytes(from.saveWithoutId(new CompoundTag())));
    }

    /**
     * Returns a new tag read from the written bytes, so the loaded entity never shares the saved
     * tag object.
     */
    private static CompoundTag bytes(CompoundTag tag) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        NbtIo.write(tag, new DataOutputStream(out));
        return NbtIo.read(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
    }

    /**
     * Compares sizes, then compares each expected record with the loaded one of the same id. A
     * missing id makes fields throw NullPointerException.
     */
    private static void assertArmy(ServerPlayer player, NemesisData... expected) {
        Map<UUID, NemesisData> army = TestHost.army(player);
        assertEquals(expected.length, army.size());
        for (NemesisData e : expected) assertEquals(fields(e), fields(army.get(e.getUuid())));
    }

    /**
     * Arrays.asList allows the null optional fields, and list equality compares all sixteen values
     * in order.
     */
    private static List<Object> fields(NemesisData d) {
        return Arrays.asList(d.getUuid(), d.getFirstName(), d.getTitle(), d.isTitleFixed(), d.getEntityTypeId(),
                d.getLevel(), d.getTraits(), d.getScars(), d.getResistances(), d.getKilledPlayerCount(),
                d.getEncounterCount(), d.getStatus(), d.getTargetPlayerUuid(), d.getAllyId(),
                d.getLastDeathCause(), d.hasCheatedDeath());
    }
}
