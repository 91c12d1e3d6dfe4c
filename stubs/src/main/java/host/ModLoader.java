// Host stand-in for Forge's mod loading: finds mods by their mods.toml, constructs them and posts the loading events.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    /** An annotated class found by the scan: the @Mod value, or the subscriber's mod id, bus and sides. */
    private static final class Found {
        String className;
        String modId = "";
        boolean modBus;
        final List<String> sides = new ArrayList<>();
    }

    private ModLoader() {
    }

    /** Loads every mod on the class path once, as the given side; returns the mods. */
    public static synchronized Collection<ModContainer> load(Dist dist) {
        if (!ModList.get().mods().isEmpty()) {
            return ModList.get().mods().values();
        }
        FMLEnvironment.dist = dist;
        try {
            Files.createDirectories(FMLPaths.CONFIGDIR.get()); // as FML does before any mod is built
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<Found> modClasses = new ArrayList<>();
        List<Found> subscribers = new ArrayList<>();
        java.util.Map<String, byte[]> data = new java.util.TreeMap<>();
        try {
            Enumeration<URL> tomls = ModLoader.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                Config toml;
                try (InputStream in = url.openStream()) {
                    toml = new TomlParser().parse(in);
                }
                List<Config> mods = toml.get("mods");
                for (Config mod : mods) {
                    String modId = mod.get("modId");
                    ModList.get().mods().put(modId, new ModContainer(modId));
                }
                scan(url, modClasses, subscribers, mods.get(0).get("modId"), data);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ModLoadingContext context = ModLoadingContext.get();
        // Mods are built in the order their classes were found, not sorted by declared
        // dependencies as in Forge, and the first failing constructor throws at once rather than
        // being gathered into a loading error report.
        for (Found found : modClasses) {
            ModContainer container = ModList.get().mods().get(found.modId);
            context.setActiveContainer(container);
            try {
                container.setMod(Class.forName(found.className).getDeclaredConstructor().newInstance());
                for (Found subscriber : subscribers) {
                    if (subscriber.modId.equals(found.modId) && (subscriber.sides.isEmpty() || subscriber.sides.contains(dist.name()))) {
                        Class<?> type = Class.forName(subscriber.className);
                        (subscriber.modBus ? container.getEventBus() : MinecraftForge.EVENT_BUS).register(type);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to construct mod " + found.modId, e);
            }
        }
        context.setActiveContainer(null);
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
            postToModBuses(new RegisterEvent(registry));
        }
        postToModBuses(new net.minecraftforge.event.entity.EntityAttributeCreationEvent());
        postToModBuses(new net.minecraftforge.event.entity.EntityAttributeModificationEvent());
        // Data files are read here, once, from the mods' data folders, where the game loads them
        // from data packs each time a server starts.
        ModData.load(data);
        if (dist.isClient()) {
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        }
        // SERVER configs are never loaded here, unlike Forge, which loads them for each world as a
        // server starts.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        // Listeners run one mod after another on this thread, where Forge dispatches this event to
        // the mods in parallel before running the enqueued work.
        postToModBuses(setup);
        setup.runEnqueuedWork();
        if (dist.isClient()) {
            postToModBuses(new net.minecraftforge.client.event.RegisterKeyMappingsEvent(Client.KEY_MAPPINGS));
            postToModBuses(new net.minecraftforge.client.event.EntityRenderersEvent.RegisterRenderers());
        }
        return ModList.get().mods().values();
    }

    /** Posts the event on each mod's own bus, with that mod as the active one. */
    public static void postToModBuses(Event event) {
        for (ModContainer container : ModList.get().mods().values()) {
            ModLoadingContext.get().setActiveContainer(container);
            container.getEventBus().post(event);
        }
        ModLoadingContext.get().setActiveContainer(null);
    }

    private static void scan(URL toml, List<Found> modClasses, List<Found> subscribers, String defaultModId, java.util.Map<String, byte[]> data)
            throws IOException {
        if (toml.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) toml.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    JarEntry entry = entries.nextElement();
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            read(in.readAllBytes(), modClasses, subscribers, defaultModId);
                        }
                    } else if (entry.getName().startsWith("data/") && entry.getName().endsWith(".json")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            data.put(entry.getName(), in.readAllBytes());
                        }
                    }
                }
            }
            return;
        }
        Path root;
        try {
            root = Paths.get(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                read(Files.readAllBytes(file), modClasses, subscribers, defaultModId);
            }
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                String name = root.relativize(file).toString().replace('\\', '/');
                if (name.startsWith("data/")) {
                    data.put(name, Files.readAllBytes(file));
                }
            }
        }
    }

    private static void read(byte[] bytes, List<Found> modClasses, List<Found> subscribers, String defaultModId) {
        ClassReader reader = new ClassReader(bytes);
        String className = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals(MOD) && !descriptor.equals(SUBSCRIBER)) {
                    return null;
                }
                Found found = new Found();
                found.className = className;
                found.modId = defaultModId;
                (descriptor.equals(MOD) ? modClasses : subscribers).add(found);
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if ((name.equals("value") || name.equals("modid")) && !value.toString().isEmpty()) {
                            found.modId = value.toString();
                        }
                    }

                    @Override
                    public void visitEnum(String name, String enumDescriptor, String value) {
                        found.modBus = found.modBus || value.equals("MOD");
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String element, String enumDescriptor, String value) {
                                found.sides.add(value);
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }
}
