/*
 * Scores a resourcepack, given as a directory or a zip file, for xray traits. inspectZip hashes
 * the pack with SHA-256 and reads its pack.mcmeta description for an xray keyword. It passes every
 * .json file to analyzeModelStream, which counts known ore models that set light_emission and base
 * block models that disable ambient occlusion or emit light. All findings accumulate in one
 * DetectionResult, from which inspectZip derives a suspicion score and a flag. Unreadable or
 * malformed files are skipped quietly, so one bad entry does not stop the scan.
 */
package dev.prilelia.xrayreporter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ResourcepackInspector {

    private static final Logger LOGGER = LogManager.getLogger();

    private ResourcepackInspector() {
    }

    // --- Known ore model filenames used in vanilla Minecraft ---
    private static final Set<String> ORE_MODEL_NAMES = Set.of(
            "coal_ore.json", "iron_ore.json", "gold_ore.json", "diamond_ore.json",
            "redstone_ore.json", "lapis_ore.json", "emerald_ore.json", "copper_ore.json",
            "deepslate_coal_ore.json", "deepslate_iron_ore.json", "deepslate_gold_ore.json",
            "deepslate_diamond_ore.json", "deepslate_emerald_ore.json", "deepslate_copper_ore.json",
            "nether_gold_ore.json", "nether_quartz_ore.json", "ancient_debris.json"
    );

    // --- Base block model filenames that should NEVER be modified ---
    private static final Set<String> BASE_MODEL_NAMES = Set.of(
            "block.json", "cube.json", "cube_all.json"
    );

    /**
     * Mutable accumulator that the analyze methods fill in place. Counters start at zero and
     * strings at "", so a pack with no manifest or no models still yields a complete result.
     */
    public static class DetectionResult {
        public String zipHash = "";
        public int oreModelsWithLight = 0;
        public int baseModelsModified = 0;
        public int totalOreModelsFound = 0;
        /**
         * Keyed by the lower-cased base file name, so files with the same name in different
         * folders share one entry, and the last one read wins.
         */
        public final Map<String, Integer> lightEmissionValues = new HashMap<>();
        public String manifestDescription = "";
        public boolean manifestSuspicious = false;
        public int suspicionScore = 0;
        public boolean flagged = false;

        /**
         * Locale.ROOT keeps the formatting independent of the server's default locale.
         */
        public String summary() {
            return String.format(Locale.ROOT,
                    "hash=%s oreModels=%d withLight=%d baseModified=%d manifestSuspicious=%b score=%d flagged=%b",
                    zipHash, totalOreModelsFound, oreModelsWithLight, baseModelsModified,
                    manifestSuspicious, suspicionScore, flagged);
        }
    }

    public static DetectionResult inspectZip(Path zipPath) {
        DetectionResult result = new DetectionResult();

        // Hash first
        try {
            // A hashing failure is recorded as a marker string and does not stop the content scan
            // below.
            result.zipHash = computeSha256(zipPath);
        } catch (IOException e) {
            result.zipHash = "error-hash";
            LOGGER.error("[XrayInspector] Failed to compute hash for {}", zipPath.getFileName(), e);
        }

        // Walk through contents
        try {
            // A directory is walked recursively, so model files in any subfolder are found; only
            // the root pack.mcmeta is read as the manifest.
            if (Files.isDirectory(zipPath)) {
                // Handle directory-based resourcepack
                Path manifestPath = zipPath.resolve("pack.mcmeta");
                if (Files.exists(manifestPath)) {
                    analyzeManifest(manifestPath, result);
                }

                // Walk for model files
                try (Stream<Path> stream = Files.walk(zipPath)) {
                    // The .json test ignores case, and pack.mcmeta never matches it, so the
                    // manifest is not also treated as a model.
                    stream.filter(p -> Files.isRegularFile(p) && p.toString().toLowerCase(Locale.ROOT).endsWith(".json"))
                            .forEach(p -> analyzeModelFile(p, result));
                }
            } else if (Files.isRegularFile(zipPath)) {
                // Handle zip file
                try (ZipFile zf = new ZipFile(zipPath.toFile())) {
                    // Check manifest first
                    ZipEntry manifestEntry = zf.getEntry("pack.mcmeta");
                    // Only an entry named exactly pack.mcmeta at the archive root counts as the
                    // manifest; a pack nested in a subfolder of the zip has none.
                    if (manifestEntry != null) {
                        try (InputStream in = zf.getInputStream(manifestEntry)) {
                            analyzeManifestStream(in, result);
                        } catch (Exception ex) {
                            LOGGER.debug("[XrayInspector] Error reading pack.mcmeta: {}", ex.getMessage());
                        }
                    }

                    // Iterate through all model JSON files
                    Enumeration<? extends ZipEntry> e = zf.entries();
                    while (e.hasMoreElements()) {
                        ZipEntry entry = e.nextElement();
                        if (entry.isDirectory() || !entry.getName().toLowerCase(Locale.ROOT).endsWith(".json")) {
                            continue;
                        }
                        // Each entry gets its own stream and try, so a corrupt entry is logged at
                        // debug level and the loop moves on.
                        try (InputStream in = zf.getInputStream(entry)) {
                            analyzeModelStream(in, entry.getName(), result);
                        } catch (Exception ex) {
                            LOGGER.debug("[XrayInspector] Error reading {}: {}", entry.getName(), ex.getMessage());
                        }
                    }
                }
            }
        } catch (IOException ex) {
            LOGGER.error("[XrayInspector] Error scanning resourcepack {}", zipPath.getFileName(), ex);
        }

        // Calculate suspicion score
        int score = 0;
        // The thresholds stack: three or more glowing ore models add both 4 and 2, giving 6, which
        // alone flags. One glowing ore plus five or more ore models found gives 3, below the limit
        // of 4, and a suspicious manifest then raises it to 5. A modified base model alone gives
        // 3.
        if (result.oreModelsWithLight >= 3) score += 4;
        if (result.oreModelsWithLight >= 1) score += 2;
        if (result.baseModelsModified >= 1) score += 3;
        if (result.totalOreModelsFound >= 5) score += 1;
        if (result.manifestSuspicious) score += 2;

        result.suspicionScore = score;
        result.flagged = (score >= 4);

        return result;
    }

    private static void analyzeManifest(Path file, DetectionResult result) {
        try (InputStream in = Files.newInputStream(file)) {
            analyzeManifestStream(in, result);
        } catch (Exception ignored) {}
    }

    private static void analyzeManifestStream(InputStream in, DetectionResult result) {
        try {
            JsonObject manifest = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();

            // Get description
            String description = null;
            // The description under "pack" is checked first, and a top-level description is used
            // only when that one is absent.
            if (manifest.has("pack") && manifest.getAsJsonObject("pack").has("description")) {
                description = text(manifest.getAsJsonObject("pack").get("description"));
            } else if (manifest.has("description")) {
                description = text(manifest.get("description"));
            }

            if (description != null) {
                result.manifestDescription = description;
                String desc = description.toLowerCase(Locale.ROOT);

                // Check for suspicious keywords
                String descNormalized = desc.replaceAll("[\\s\\-_.]", "");
                // Whitespace, hyphens, underscores and dots are removed before matching, so
                // "X-Ray", "x ray" and "X_RAY" all become "xray"; the two checks on the
                // unnormalized text are already covered by this one.
                if (descNormalized.contains("xray") || desc.contains("xray") || desc.contains("x-ray")) {
                    result.manifestSuspicious = true;
                }
            }
        } catch (Exception ignored) {}
    }

    // A description may be a text component (an object or an array): its JSON text is checked
    private static String text(JsonElement description) {
        return description.isJsonPrimitive() ? description.getAsString() : description.toString();
    }

    private static void analyzeModelFile(Path file, DetectionResult result) {
        try (InputStream in = Files.newInputStream(file)) {
            analyzeModelStream(in, file.getFileName().toString(), result);
        } catch (Exception ignored) {}
    }

    private static void analyzeModelStream(InputStream in, String filename, DetectionResult result) {
        try {
            String lowerName = filename.toLowerCase(Locale.ROOT);
            // Only the part after the last '/' is compared, so a zip path such as
            // assets/minecraft/models/block/coal_ore.json matches, and so does a file with a
            // listed name in any other folder.
            String baseName = lowerName.substring(lowerName.lastIndexOf('/') + 1);

            // A file that does not parse as a JSON object throws here and is skipped, so it adds
            // to no counter.
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();

            // Check if this is an ore model
            boolean isOreModel = ORE_MODEL_NAMES.contains(baseName);
            boolean isBaseModel = BASE_MODEL_NAMES.contains(baseName);

            if (isOreModel) {
                // Every recognised ore model is counted, with or without light, which feeds the
                // five-or-more rule in the score.
                result.totalOreModelsFound++;

                // Check for light_emission in elements
                int lightValue = extractLightEmission(json);
                if (lightValue > 0) {
                    result.oreModelsWithLight++;
                    result.lightEmissionValues.put(baseName, lightValue);
                }
            }

            // Check if base model was improperly modified
            if (isBaseModel) {
                if (hasBaseModelModifications(json)) {
                    result.baseModelsModified++;
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Returns the value of the first element that has light_emission and ignores later ones; for
     * example, elements [{}, {"light_emission":15}] give 15. A non-numeric value makes getAsInt
     * throw and yields 0, the same as no value.
     */
    private static int extractLightEmission(JsonObject json) {
        try {
            // Check elements array for light_emission
            if (json.has("elements") && json.get("elements").isJsonArray()) {
                JsonArray elements = json.getAsJsonArray("elements");
                for (JsonElement element : elements) {
                    if (element.isJsonObject()) {
                        JsonObject obj = element.getAsJsonObject();
                        if (obj.has("light_emission")) {
                            return obj.get("light_emission").getAsInt();
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
        return 0;
    }

    private static boolean hasBaseModelModifications(JsonObject json) {
        // Only an explicit false counts; a missing ambientocclusion key, or true, passes this
        // check.
        try {
            // Ambient occlusion disabled on a base model
            if (json.has("ambientocclusion") && !json.get("ambientocclusion").getAsBoolean()) {
                return true;
            }

            // Light emission on a base model also counts as a modification
            int lightValue = extractLightEmission(json);
            if (lightValue > 0) {
                return true;
            }
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * Streams the file in 8192-byte chunks rather than loading it whole. SHA-256 must be supported
     * by every Java platform, so the wrapped NoSuchAlgorithmException is not expected.
     */
    public static String computeSha256(Path p) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            try (InputStream in = Files.newInputStream(p)) {
                byte[] buf = new byte[8192];
                int r;
                while ((r = in.read(buf)) > 0) md.update(buf, 0, r);
            }
            return bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // Masking with 0xff maps a negative byte into 0..255 before formatting, so -1 becomes "ff"
        // rather than a sign-extended value; a 32-byte digest gives 64 lowercase hex characters.
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
