/*
 * Watches the client's resource packs, scanning files in the resourcepacks folder off the main
 * thread and sending a JSON report to the server for each one that ResourcepackInspector flags. At
 * login it records the current active pack ids as a baseline and scans every zip, mcpack or rar
 * file, plus any entry whose name mentions xray. After that, every CHECK_INTERVAL end-phase client
 * ticks it compares the active ids with the baseline, scans only the files matching newly added
 * ids, and then replaces the baseline. Both scan paths share sanitizePackName and buildReportJson,
 * and they differ in the trigger label they report.
 */
package dev.prilelia.xrayreporter;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.repository.Pack;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Event {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * The baseline of active pack ids, replaced with a fresh copy at login and after each detected
     * change. Only newly added ids lead to a scan.
     */
    private static Set<String> lastKnownActivePacks = new HashSet<>();
    /**
     * Counts end-phase ticks up to CHECK_INTERVAL and then resets to 0, so a check runs on every
     * 100th counted tick.
     */
    private static int tickCounter = 0;
    private static final int CHECK_INTERVAL = 100; // Check every 5 seconds (100 ticks)

    @SubscribeEvent
    public static void onJoinServer(ClientPlayerNetworkEvent.LoggingIn event) {
        Path resourcePacksDir = Paths.get(System.getProperty("user.dir"), "resourcepacks");
        Set<String> activePackIds = getActiveResourcePacks();
        // The snapshot is taken before scanning, so the first tick check only reports packs
        // activated after login.
        lastKnownActivePacks = new HashSet<>(activePackIds);
        scanAndReportPacks(resourcePacksDir, activePackIds);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both START and END phases, so counting only END gives one increment
        // per game tick.
        if (event.phase != TickEvent.Phase.END) return;
        
        tickCounter++;
        if (tickCounter >= CHECK_INTERVAL) {
            tickCounter = 0;
            checkForResourcePackChanges();
        }
    }
    
    private static void checkForResourcePackChanges() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            // The check is skipped until both references are non-null, and the baseline stays
            // unchanged meanwhile.
            if (mc.f_91074_ == null || mc.m_91089_() == null) return;
            
            Set<String> currentActivePacks = getActiveResourcePacks();
            
            // Check if active packs have changed
            if (!currentActivePacks.equals(lastKnownActivePacks)) {
                // Find newly activated packs
                Set<String> newlyActivated = new HashSet<>(currentActivePacks);
                // This takes the set difference. With a baseline of {a, b} and current ids of {b,
                // c}, newlyActivated is {c}.
                newlyActivated.removeAll(lastKnownActivePacks);
                
                if (!newlyActivated.isEmpty()) {
                    Path resourcePacksDir = Paths.get(System.getProperty("user.dir"), "resourcepacks");
                    scanSpecificPacks(resourcePacksDir, newlyActivated, true);
                }
                
                // The baseline is replaced even when packs were only removed, so a pack that is
                // later re-enabled counts as new again.
                lastKnownActivePacks = new HashSet<>(currentActivePacks);
            }
        } catch (Exception e) {
            LOGGER.error("[XrayReporter] Error checking for resource pack changes", e);
        }
    }
    
    private static void scanSpecificPacks(Path resourcePacksDir, Set<String> packIds, boolean isActive) {
        // A missing folder, or a path that is not a folder, means nothing is scanned and nothing
        // is reported.
        if (!Files.exists(resourcePacksDir) || !Files.isDirectory(resourcePacksDir)) return;
        try (Stream<Path> packs = Files.list(resourcePacksDir)) {
            packs.forEach(p -> {
                String cleanName = sanitizePackName(p.getFileName().toString());
                // This matches by substring. For the file "Foo.zip" and the id "file/Foo.zip",
                // packId.contains("Foo.zip") is true.
                if (isPackInSet(p.getFileName().toString(), packIds)) {
                    // Each matching file is inspected in its own task on the common pool, so
                    // listing returns at once and reports may arrive in any order.
                    CompletableFuture.runAsync(() -> {
                        ResourcepackInspector.DetectionResult res = ResourcepackInspector.inspectZip(p);
                        if (res != null && res.flagged) {
                            try {
                                // The only caller passes isActive as true, and the trigger is
                                // fixed at RUNTIME_ACTIVATION.
                                String msg = buildReportJson(cleanName, res, isActive, "RUNTIME_ACTIVATION");
                                LOGGER.warn("[XrayReporter] Suspicious pack detected (runtime): {}", cleanName);

                                // With no channel the report is dropped without a log line, unlike
                                // the login path.
                                if (Xrayreporter.NETWORK != null) {
                                    Xrayreporter.NETWORK.sendToServer(new Packet(msg));
                                }
                            } catch (Exception ex) {
                                LOGGER.error("[XrayReporter] Failed to send packet", ex);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            LOGGER.error("[XrayReporter] Error scanning specific packs", e);
        }
    }

    // Keep only printable ASCII, truncate to 128 chars
    private static String sanitizePackName(String raw) {
        if (raw == null) return "";
        // Every character outside space through tilde, 0x20 to 0x7E, becomes "?", so the name
        // stays printable ASCII.
        String clean = raw.replaceAll("[^\\x20-\\x7E]", "?");
        // A 200-character name becomes its first 125 characters plus "...", which is exactly 128.
        if (clean.length() > 128) clean = clean.substring(0, 125) + "...";
        return clean;
    }

    private static boolean isPackInSet(String fileName, Set<String> packIds) {
        String baseFileName = fileName;
        // The suffix test ignores case, so "Pack.ZIP" also loses its last four characters and
        // becomes "Pack".
        if (fileName.toLowerCase(java.util.Locale.ROOT).endsWith(".zip")) {
            baseFileName = fileName.substring(0, fileName.length() - 4);
        }
        
        for (String packId : packIds) {
            if (packId.contains(fileName) || packId.contains(baseFileName)) {
                return true;
            }
        }
        return false;
    }
    
    private static void scanAndReportPacks(Path resourcePacksDir, Set<String> activePackIds) {
        if (!Files.exists(resourcePacksDir) || !Files.isDirectory(resourcePacksDir)) return;

        try (Stream<Path> packs = Files.list(resourcePacksDir)) {
            packs.forEach(p -> {
                String cleanName = sanitizePackName(p.getFileName().toString());
                // Check if this specific pack is active
                // Resource pack IDs are typically in format "file/filename.zip"
                boolean isActive = isPackActive(p.getFileName().toString(), activePackIds);
                
                // Run asynchronously to avoid stalling the client
                String lowerName = cleanName.toLowerCase(java.util.Locale.ROOT);
                // These tests run on the sanitized, lowercased name, so a character replaced by
                // "?" can break a match.
                boolean nameLooksSuspicious = lowerName.contains("xray") || lowerName.contains("x-ray") || lowerName.contains("x_ray");
                // isRegularFile excludes folders, so a folder is scanned only when its name looks
                // suspicious.
                boolean looksLikePack = Files.isRegularFile(p)
                        && (lowerName.endsWith(".zip")
                        || lowerName.endsWith(".mcpack")
                        || lowerName.endsWith(".rar"));

                if (nameLooksSuspicious || looksLikePack) {
                    CompletableFuture.runAsync(() -> {
                        ResourcepackInspector.DetectionResult res = ResourcepackInspector.inspectZip(p);
                        if (res != null && res.flagged) {
                            try {
                                String msg = buildReportJson(cleanName, res, isActive, "LOGIN");
                                
                                LOGGER.warn("[XrayReporter] Suspicious pack detected (login): {}", cleanName);
                                
                                if (Xrayreporter.NETWORK != null) {
                                    // The JSON string is sent as the payload
                                    Xrayreporter.NETWORK.sendToServer(new Packet(msg));
                                } else {
                                    LOGGER.error("[XrayReporter] Network channel is null, cannot send packet!");
                                }
                            } catch (Exception ex) {
                                LOGGER.error("[XrayReporter] Failed to send packet", ex);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            LOGGER.error("[XrayReporter] Error listing resourcepacks", e);
        }
    }
    
    /**
     * Builds a flat JSON object from the detection fields plus the caller's context, and nests the
     * light emission map as its own object. The result is serialized to a string for the packet.
     */
    private static String buildReportJson(String fileName, ResourcepackInspector.DetectionResult res, boolean isActive, String trigger) {
        JsonObject report = new JsonObject();
        report.addProperty("filename", fileName);
        report.addProperty("hash", res.zipHash);
        report.addProperty("suspicionScore", res.suspicionScore);
        report.addProperty("oreModelsWithLight", res.oreModelsWithLight);
        report.addProperty("totalOreModelsFound", res.totalOreModelsFound);
        report.addProperty("baseModelsModified", res.baseModelsModified);
        report.addProperty("manifestSuspicious", res.manifestSuspicious);
        report.addProperty("manifestDescription", res.manifestDescription);
        report.addProperty("isActive", isActive);
        report.addProperty("trigger", trigger);
        report.addProperty("flagged", res.flagged);
        
        // Add light emission values
        JsonObject lightValues = new JsonObject();
        // Each map entry becomes one numeric property, in the map's iteration order, and an empty
        // map yields {}.
        for (Map.Entry<String, Integer> entry : res.lightEmissionValues.entrySet()) {
            lightValues.addProperty(entry.getKey(), entry.getValue());
        }
        report.add("lightEmissionValues", lightValues);
        
        return report.toString();
    }

    private static Set<String> getActiveResourcePacks() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc != null && mc.m_91099_() != null) {
                // The ids come from m_91099_().m_10524_() mapped through Pack::m_10446_, and
                // duplicates collapse into the set.
                return mc.m_91099_().m_10524_().stream()
                        .map(Pack::m_10446_)
                        .collect(Collectors.toSet());
            }
        } catch (Exception e) {
            LOGGER.error("[XrayReporter] Failed to get active resource packs", e);
        }
        // This is reached on null references or any exception. Set.of() is immutable, and callers
        // copy it into a HashSet before storing it.
        return Set.of();
    }
    
    /**
     * The match is exact and case-sensitive against four forms. For "Foo.zip" it checks
     * "file/Foo.zip", "file/Foo", "Foo.zip" and "Foo".
     */
    private static boolean isPackActive(String fileName, Set<String> activePackIds) {
        // Remove .zip extension for comparison if present
        String baseFileName = fileName;
        if (fileName.toLowerCase(java.util.Locale.ROOT).endsWith(".zip")) {
            baseFileName = fileName.substring(0, fileName.length() - 4);
        }
        
        // Exact, case-sensitive match against the known pack ID forms
        // Pack IDs are often like "file/filename.zip"
        return activePackIds.contains("file/" + fileName) || 
               activePackIds.contains("file/" + baseFileName) ||
               activePackIds.contains(fileName) ||
               activePackIds.contains(baseFileName);
    }
}
