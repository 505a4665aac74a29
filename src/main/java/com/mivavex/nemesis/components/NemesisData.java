/*
 * Holds one nemesis record and converts it to and from an NBT compound. The constructor sets
 * defaults and clamps level to the range 1 to MAX_LEVEL. Setters write fields directly, except
 * setLevel, which clamps, and setTitle, which turns null into an empty title. toNbt writes every
 * field but leaves the optional uuids and the death cause out when they are null. fromNbt reads
 * them back, accepts a layout with a single name field, and fills in defaults for absent optional
 * keys.
 */
package com.mivavex.nemesis.components;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public class NemesisData {
    private UUID uuid;
    private String firstName;
    private String title;
    private boolean titleFixed;
    private ResourceLocation entityTypeId;
    private int level;
    private List<String> traits;
    private List<String> scars;
    private List<String> resistances;
    private int killedPlayerCount;
    private int encounterCount;
    private NemesisStatus status;
    private UUID targetPlayerUuid;
    private UUID allyId;
    private String lastDeathCause;
    private boolean hasCheatedDeath;

    /**
     * Upper bound used by the constructor and setLevel; levels above it are stored as 15 and
     * levels below 1 are stored as 1.
     */
    public static final int MAX_LEVEL = 15;

    /**
     * Stored in NBT by constant name, so a saved name that matches no constant makes valueOf throw
     * on load.
     */
    public enum NemesisStatus { ACTIVE, RETREATED, DEAD, CHEATED_DEATH }

    public NemesisData(UUID uuid, String firstName, String title, ResourceLocation entityTypeId, int level) {
        this.uuid = uuid;
        this.firstName = firstName;
        this.title = title == null ? "" : title;
        this.titleFixed = false;
        this.entityTypeId = entityTypeId;
        // Example: 0 becomes 1, 20 becomes 15, and 7 stays 7.
        this.level = Math.max(1, Math.min(level, MAX_LEVEL));
        this.traits = new ArrayList<>();
        this.scars = new ArrayList<>();
        this.resistances = new ArrayList<>();
        this.killedPlayerCount = 0;
        this.encounterCount = 0;
        this.status = NemesisStatus.ACTIVE;
        this.targetPlayerUuid = null;
        this.allyId = null;
        this.lastDeathCause = null;
        this.hasCheatedDeath = false;
    }

    public UUID getUuid() { return uuid; }
    public void setUuid(UUID uuid) { this.uuid = uuid; }
    /**
     * A non-empty title is appended after a space; for example, first name Grak and title the
     * Cruel give Grak the Cruel.
     */
    public String getName() { return title != null && !title.isEmpty() ? firstName + " " + title : firstName; }
    public String getFirstName() { return firstName; }
    public String getTitle() { return title; }
    /**
     * titleFixed can only be set: passing fixed as true sets it, and passing false never clears
     * it.
     */
    public void setTitle(String title, boolean fixed) { this.title = title == null ? "" : title; if (fixed) this.titleFixed = true; }
    public boolean isTitleFixed() { return titleFixed; }
    public UUID getAllyId() { return allyId; }
    public void setAllyId(UUID allyId) { this.allyId = allyId; }
    public ResourceLocation getEntityTypeId() { return entityTypeId; }
    public void setEntityTypeId(ResourceLocation entityTypeId) { this.entityTypeId = entityTypeId; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = Math.max(1, Math.min(level, MAX_LEVEL)); }
    /**
     * The lists are returned and stored by reference, so changes made by callers show up in this
     * record and in toNbt.
     */
    public List<String> getTraits() { return traits; }
    public void setTraits(List<String> traits) { this.traits = traits; }
    public List<String> getScars() { return scars; }
    public void setScars(List<String> scars) { this.scars = scars; }
    public List<String> getResistances() { return resistances; }
    public void setResistances(List<String> resistances) { this.resistances = resistances; }
    public int getKilledPlayerCount() { return killedPlayerCount; }
    public void setKilledPlayerCount(int killedPlayerCount) { this.killedPlayerCount = killedPlayerCount; }
    public int getEncounterCount() { return encounterCount; }
    public void setEncounterCount(int encounterCount) { this.encounterCount = encounterCount; }
    public NemesisStatus getStatus() { return status; }
    public void setStatus(NemesisStatus status) { this.status = status; }
    public UUID getTargetPlayerUuid() { return targetPlayerUuid; }
    public void setTargetPlayerUuid(UUID targetPlayerUuid) { this.targetPlayerUuid = targetPlayerUuid; }
    public String getLastDeathCause() { return lastDeathCause; }
    public void setLastDeathCause(String lastDeathCause) { this.lastDeathCause = lastDeathCause; }
    public boolean hasCheatedDeath() { return hasCheatedDeath; }
    public void setHasCheatedDeath(boolean hasCheatedDeath) { this.hasCheatedDeath = hasCheatedDeath; }

    /**
     * Thresholds are checked from the highest down; for example, level 6 fails 10 and 7, passes 5,
     * and gives Commander, while levels 1 and 2 give Lieutenant.
     */
    public String getRankTitle() {
        if (level >= 10) return "Overlord";
        if (level >= 7) return "Warlord";
        if (level >= 5) return "Commander";
        if (level >= 3) return "Captain";
        return "Lieutenant";
    }

    /**
     * Skips values already present by equals, so the list keeps the order of first insertion.
     */
    public void addResistance(String resistance) { if (!resistances.contains(resistance)) resistances.add(resistance); }

    /**
     * entityTypeId and status are dereferenced directly here, so they must be non-null before this
     * call.
     */
    public CompoundTag toNbt() {
        CompoundTag nbt = new CompoundTag();
        nbt.putUUID("uuid", uuid);
        nbt.putString("first_name", firstName);
        nbt.putString("title", title);
        nbt.putBoolean("title_fixed", titleFixed);
        nbt.putString("type", entityTypeId.toString());
        nbt.putInt("level", level);
        var traitsNbt = new ListTag();
        traits.forEach(t -> traitsNbt.add(StringTag.valueOf(t)));
        nbt.put("traits", traitsNbt);
        var scarsNbt = new ListTag();
        scars.forEach(s -> scarsNbt.add(StringTag.valueOf(s)));
        nbt.put("scars", scarsNbt);
        var resistancesNbt = new ListTag();
        resistances.forEach(r -> resistancesNbt.add(StringTag.valueOf(r)));
        nbt.put("resistances", resistancesNbt);
        nbt.putInt("kills", killedPlayerCount);
        nbt.putInt("encounters", encounterCount);
        nbt.putString("status", status.name());
        nbt.putBoolean("cheated_death", hasCheatedDeath);
        // Optional fields are omitted when null rather than written as empty values, and fromNbt
        // restores each one only when its key is present.
        if (targetPlayerUuid != null) nbt.putUUID("target_player", targetPlayerUuid);
        if (allyId != null) nbt.putUUID("ally", allyId);
        if (lastDeathCause != null) nbt.putString("last_death_cause", lastDeathCause);
        return nbt;
    }

    /**
     * Reads a compound shaped like toNbt output; a missing uuid or a status string that matches no
     * constant makes this throw, while other absent numeric and boolean keys read as 0 or false.
     */
    public static NemesisData fromNbt(CompoundTag nbt) {
        String firstName, title;
        if (nbt.contains("first_name")) {
            firstName = nbt.getString("first_name");
            title = nbt.getString("title");
        } else {
            // Legacy format: full name in a single "name" field, split at " the "
            String legacy = nbt.getString("name");
            // Example: for Grak the Cruel, idx is 4, so firstName is Grak and title is the Cruel;
            // the title substring starts at idx + 1 to drop only the leading space.
            int idx = legacy.indexOf(" the ");
            if (idx >= 0) {
                firstName = legacy.substring(0, idx);
                title = legacy.substring(idx + 1);
            } else {
                firstName = legacy;
                title = "";
            }
        }
        var data = new NemesisData(
                nbt.getUUID("uuid"),
                firstName,
                title,
                ResourceLocation.parse(nbt.getString("type")),
                nbt.getInt("level")
        );
        data.titleFixed = nbt.getBoolean("title_fixed");
        // List entries of any type but string are skipped, so a wrongly typed list loads as
        // empty.
        var traitsNbt = nbt.getList("traits", Tag.TAG_STRING);
        for (int i = 0; i < traitsNbt.size(); i++) data.traits.add(traitsNbt.getString(i));
        var scarsNbt = nbt.getList("scars", Tag.TAG_STRING);
        for (int i = 0; i < scarsNbt.size(); i++) data.scars.add(scarsNbt.getString(i));
        var resistancesNbt = nbt.getList("resistances", Tag.TAG_STRING);
        for (int i = 0; i < resistancesNbt.size(); i++) data.resistances.add(resistancesNbt.getString(i));
        data.killedPlayerCount = nbt.getInt("kills");
        // encounters and cheated_death are checked with contains, so records without those keys
        // load as 0 and false, the same values the plain getters would return.
        data.encounterCount = nbt.contains("encounters") ? nbt.getInt("encounters") : 0;
        data.status = NemesisStatus.valueOf(nbt.getString("status"));
        data.hasCheatedDeath = nbt.contains("cheated_death") && nbt.getBoolean("cheated_death");
        // hasUUID only accepts a four-int array, so a key holding another tag type leaves the
        // field null.
        if (nbt.hasUUID("target_player")) data.targetPlayerUuid = nbt.getUUID("target_player");
        if (nbt.hasUUID("ally")) data.allyId = nbt.getUUID("ally");
        if (nbt.contains("last_death_cause")) data.lastDeathCause = nbt.getString("last_death_cause");
        return data;
    }
}
