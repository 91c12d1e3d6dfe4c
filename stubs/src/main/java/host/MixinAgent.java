// Host stand-in for Forge's mixin launch: a java agent that bootstraps sponge-mixin and weaves classes as they load.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent {
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "host/", "org/spongepowered/",
            "org/objectweb/", "com/google/", "org/apache/", "org/slf4j/", "org/junit/", "org/opentest4j/", "io/netty/",
            "it/unimi/", "com/electronwill/", "net/jodah/", "org/apiguardian/", "org/codehaus/", "org/eclipse/"};

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        Enumeration<URL> manifests = loader.getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (configs != null) {
                    for (String config : configs.split(",")) {
                        Mixins.addConfiguration(config.trim());
                    }
                }
            } catch (IOException ignored) {
                // an unreadable manifest names no mixin config
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader classLoader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Classes of the boot loader, calls with no name and redefinitions pass through
                // unchanged, where Forge weaves the classes that its own transforming class loader
                // defines.
                if (classLoader == null || name == null || redefined != null) {
                    return null;
                }
                // Classes under these prefixes, this host's own among them, are never woven.
                for (String prefix : SKIPPED) {
                    if (name.startsWith(prefix)) {
                        return null;
                    }
                }
                String className = name.replace('/', '.');
                byte[] woven = HostMixinService.transformer().transformClassBytes(className, className, bytes);
                return woven == bytes ? null : woven;
            }
        });
    }
}
