/*
 * Holds the two service instances in static fields that shared code reads. storage stays null
 * until a loader calls setStorage, while eldritch starts as the no-op NONE.
 */
package com.mivavex.nemesis.platform;

/** Loader-side service registry. Each loader sets these during init. */
public final class NemesisPlatform {

    private static NemesisStorage storage;
    private static EldritchIntegration eldritch = EldritchIntegration.NONE;

    private NemesisPlatform() {}

    public static NemesisStorage storage() {
        return storage;
    }

    public static void setStorage(NemesisStorage s) {
        storage = s;
    }

    public static EldritchIntegration eldritch() {
        return eldritch;
    }

    public static void setEldritch(EldritchIntegration e) {
        eldritch = e;
    }
}
