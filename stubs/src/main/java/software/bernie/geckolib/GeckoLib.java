// Stand-in for GeckoLib's main class: initialize() marks the library ready.
package software.bernie.geckolib;

public final class GeckoLib {
    public static final String MOD_ID = "geckolib";
    private static boolean initialized;

    private GeckoLib() {
    }

    public static synchronized void initialize() {
        initialized = true;
    }
}
