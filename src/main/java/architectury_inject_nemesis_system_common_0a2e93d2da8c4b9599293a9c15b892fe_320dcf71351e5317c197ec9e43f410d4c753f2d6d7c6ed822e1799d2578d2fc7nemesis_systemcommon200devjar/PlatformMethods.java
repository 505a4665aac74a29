/*
 * Returns a fixed string naming the current target platform; nothing is computed at run time.
 */
package architectury_inject_nemesis_system_common_0a2e93d2da8c4b9599293a9c15b892fe_320dcf71351e5317c197ec9e43f410d4c753f2d6d7c6ed822e1799d2578d2fc7nemesis_systemcommon200devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
