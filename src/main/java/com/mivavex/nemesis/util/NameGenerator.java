/*
 * Returns a randomly chosen name from a fixed pool; there is no setup step and calls do not depend
 * on one another.
 */
package com.mivavex.nemesis.util;

import java.util.List;
import java.util.Random;

/**
 * Generates dark fantasy names for new Nemesis. No duplicates are tracked.
 */
public class NameGenerator {

    /**
     * Built with List.of, so the pool is immutable and a new name means editing this literal.
     */
    private static final List<String> NAMES = List.of(
            "Grog", "Azog", "Borg", "Snaga", "Uruk", "Krugg", "Tuka", "Dush",
            "Rash", "Ushab", "Mogg", "Grish", "Ogg", "Lurtz", "Gorbag", "Ugluk",
            "Shagrat", "Zog", "Bolg", "Muzgash", "Karg", "Nakra", "Durg", "Thrak",
            "Skab", "Ghash", "Mauhur", "Lug", "Gash", "Ufthak", "Grishnak",
            "Radbug", "Golfimbul", "Yagul", "Fimbul", "Narzug", "Grukka", "Morgash",
            "Skarr", "Vrak", "Ozgar", "Drazgul", "Bruzk", "Zurmog", "Ghorza",
            "Krimp", "Snagga", "Throg", "Uglar", "Wruk", "Brakka", "Dregg",
            "Hruk", "Klog", "Mazog", "Nubz", "Orbuk", "Pushk", "Ragash",
            "Sludge", "Torvug", "Urzug", "Vosk", "Wretch", "Yolg", "Zagor",
            "Bagronk", "Crag", "Dumog", "Ergot", "Frozg", "Grimjaw", "Hagrok",
            "Ironhide", "Jorruk", "Kruggnash", "Malgor", "Murzol", "Nazgra",
            "Ogbash", "Ripfang", "Skullak", "Tharzug", "Vermog",
            "Blackfang", "Gutrot", "Marrow", "Ashkra", "Bloodmaw", "Cinder",
            "Deadeye", "Fleshrend", "Gorehowl", "Hollow", "Maggot", "Rotgut",
            "Scab", "Sneak", "Splinter", "Warg");

    /**
     * Unseeded, so the sequence of names differs from run to run.
     */
    private static final Random RANDOM = new Random();

    public static String generate() {
        // nextInt(size) returns 0 to size minus one, so every name can be picked and no index goes
        // out of range; repeats are possible.
        return NAMES.get(RANDOM.nextInt(NAMES.size()));
    }
}
