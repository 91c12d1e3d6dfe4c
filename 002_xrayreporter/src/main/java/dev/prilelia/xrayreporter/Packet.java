/*
 * Carries one string from client to server and, on the server, turns each received string into a
 * saved report that may also be acted on. Handler.handle queues work that calls writeMessageToFile
 * with the sending player. That method parses the string as JSON, may ban the player when auto-ban
 * is enabled and the report's "flagged" value is true, and appends the report to a per-player file
 * under the config directory. It then posts a Discord embed built by sendDiscordWebhook, passing
 * along the parsed object so the embed can use its values, or the raw text when parsing failed.
 * The webhook goes out only for lines that were newly written.
 */
package dev.prilelia.xrayreporter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.UserBanListEntry;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Packet {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * The raw report text. The server expects a JSON object, but any string is stored and
     * forwarded.
     */
    private final String data;
    /**
     * One client is shared by every webhook post; requests go out asynchronously, so the calling
     * thread does not wait for Discord.
     */
    private static final HttpClient HTTP_CLIENT = HttpClient.newHttpClient();

    public Packet(String data) {
        this.data = data;
    }

    public static void encode(Packet msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.data);
    }

    /**
     * Reads back the single string that encode writes, so the two methods must stay symmetrical.
     */
    public static Packet decode(FriendlyByteBuf buf) {
        return new Packet(buf.m_130136_(32767));
    }

    /**
     * Reports are kept under the config directory in xray_reports, in one text file per player
     * UUID.
     */
    private static void writeMessageToFile(ServerPlayer player, String message) {
        Path configPath = FMLPaths.CONFIGDIR.get();
        Path subDirPath = configPath.resolve("xray_reports");

        // Parse the JSON for autoban decision and webhook enrichment
        JsonObject report = null;
        // Input that is not a JSON object (plain text, or a JSON array or primitive, which makes
        // getAsJsonObject throw) leaves report null; later steps then treat it as unflagged, and
        // the webhook falls back to the raw text.
        try {
            report = JsonParser.parseString(message).getAsJsonObject();
        } catch (Exception e) {
            LOGGER.warn("[XrayReporter] Could not parse report as JSON, falling back to plain text");
        }

        // Auto-ban check — only when opted in AND the report is flagged
        if (Config.autoBan()) {
            // The ban decision comes before the duplicate check below, so it is evaluated for
            // every received report, including one identical to a line already saved today. A
            // missing "flagged" key counts as not flagged.
            boolean flagged = report != null
                    && report.has("flagged")
                    && report.get("flagged").getAsBoolean();
            if (flagged) {
                performAutoBan(player);
            }
        }

        try {
            // Create xray_reports directory if it doesn't exist
            Files.createDirectories(subDirPath);

            // File name based on player UUID, saved in xray_reports folder
            Path filePath = subDirPath.resolve(player.m_20148_() + ".txt");

            // Get the current date
            LocalDate currentDate = LocalDate.now();

            // Check if the message for the current day already exists in the file
            if (Files.exists(filePath)) {
                // Read all lines of the file
                List<String> lines = Files.readAllLines(filePath);
                // Duplicates are found by exact match of the whole line. The same report on the
                // same day is stored once, but a report differing by any character, or the same
                // report on a later day, is appended.
                String entry = currentDate + " | " + message;

                // Check if this entry already exists
                if (lines.contains(entry)) {
                    // If the entry already exists for today, don't add it again
                    return;
                }
            }

            // Local file write
            String entryLine = currentDate + " | " + message + System.lineSeparator();
            // CREATE plus APPEND makes the file on first use and otherwise adds to its end; each
            // line has the form "<date> | <report text>".
            Files.write(filePath, entryLine.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);

            LOGGER.info("[XrayReporter] Saved xray report for player {} -> {}", player.m_20148_(), filePath);

            // Discord webhook for every newly saved report
            try {
                // Reached only after a successful write, so duplicates skipped above never reach
                // Discord; failures are caught here so they are not logged as file write errors.
                sendDiscordWebhook(player, message, report);
            } catch (Exception e) {
                LOGGER.error("Failed to queue Discord webhook", e);
            }

        } catch (IOException e) {
            LOGGER.error("Failed to write xray snitch file", e);
        }
    }

    /**
     * Ban the player using the server's built-in ban list.
     * Only called when auto-ban is enabled and the report is flagged.
     */
    private static void performAutoBan(ServerPlayer player) {
        // Any failure while banning or disconnecting is logged and swallowed, so the caller goes
        // on to save the report either way.
        try {
            String banMsg = Config.autoBanMessage();
            LOGGER.warn("[XrayReporter] Autobanning player {} ({}) for xray resourcepack",
                    player.m_7755_().getString(), player.m_20148_());

            GameProfile profile = player.m_36316_();
            UserBanListEntry banEntry = new UserBanListEntry(
                    profile,
                    null,           // creation date — null = now
                    "XrayReporter", // banned_by
                    null,           // null = permanent ban
                    banMsg          // ban reason
            );
            player.m_20194_().m_6846_().m_11295_().m_11381_(banEntry);

            // Disconnect them immediately
            player.f_8906_.m_9942_(Component.m_237113_(banMsg));
            LOGGER.info("[XrayReporter] Player {} banned successfully.", player.m_7755_().getString());
        } catch (Exception e) {
            LOGGER.error("[XrayReporter] Failed to autoban player {}", player.m_7755_().getString(), e);
        }
    }

    /**
     * Build and POST a rich Discord embed describing a flagged (or unflagged) detection report.
     * All embed values are populated from the parsed JSON when available.
     */
    private static void sendDiscordWebhook(ServerPlayer player, String rawMessage, JsonObject report) {
        String webhookUrl = Config.discordWebhookUrl();
        // Without a configured URL, nothing is built or sent.
        if (webhookUrl == null || webhookUrl.isEmpty()) return;

        String playerName = escapeJson(player.m_7755_().getString());
        String playerUuid = player.m_20148_().toString();
        // Local server time for the description text; the embed's own timestamp below uses
        // Instant.now(), which prints as UTC ISO-8601.
        String timestamp  = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        String mention    = Config.discordAdminRoleMention();

        // Player name and UUID go in the description rather than in the fields, so they appear
        // even when the report could not be parsed.
        StringBuilder desc = new StringBuilder();
        desc.append("**Player:** ").append(playerName).append(" (`").append(playerUuid).append("`)\n");
        desc.append("**Timestamp:** ").append(timestamp);

        // Build embed fields array from parsed report JSON
        JsonArray fields = new JsonArray();

        if (report != null) {
            // Pack identity
            addField(fields, "Pack", getString(report, "filename"), true);
            addField(fields, "Hash", getString(report, "hash"),     false);
            addField(fields, "Trigger", getString(report, "trigger"), true);
            addField(fields, "Active When Detected", getString(report, "isActive"), true);

            // Suspicion score
            int score = report.has("suspicionScore") ? report.get("suspicionScore").getAsInt() : -1;
            // A missing key gives -1, and any negative score is shown as "?"; for example,
            // suspicionScore 6 shows "6".
            addField(fields, "Suspicion Score", score >= 0 ? String.valueOf(score) : "?", true);

            // Detection tests
            StringBuilder tests = new StringBuilder();

            // Missing counters default to zero, which renders as a passing check below.
            int oreLight   = report.has("oreModelsWithLight")  ? report.get("oreModelsWithLight").getAsInt()  : 0;
            int totalOre   = report.has("totalOreModelsFound") ? report.get("totalOreModelsFound").getAsInt() : 0;
            int baseModified = report.has("baseModelsModified") ? report.get("baseModelsModified").getAsInt() : 0;
            boolean manifestSuspicious = report.has("manifestSuspicious") && report.get("manifestSuspicious").getAsBoolean();

            // Each test line starts with a cross when its counter is positive and a tick
            // otherwise; for example, oreLight 2 and totalOre 17 give "✗ Ore models with light
            // emission: 2/17".
            tests.append(oreLight > 0    ? "✗" : "✓").append(" Ore models with light emission: ").append(oreLight).append("/").append(totalOre).append("\n");
            tests.append(baseModified > 0 ? "✗" : "✓").append(" Base models modified (ambient occlusion): ").append(baseModified).append("\n");
            tests.append(manifestSuspicious ? "✗" : "✓").append(" Manifest description: ").append(manifestSuspicious ? "suspicious keywords found" : "clean");

            addField(fields, "Detection Tests", tests.toString(), false);

            // Light emission values (only when non-empty)
            if (report.has("lightEmissionValues") && report.get("lightEmissionValues").isJsonObject()) {
                JsonObject lightValues = report.getAsJsonObject("lightEmissionValues");
                if (lightValues.size() > 0) {
                    StringBuilder oreList = new StringBuilder();
                    for (Map.Entry<String, JsonElement> entry : lightValues.entrySet()) {
                        oreList.append("`").append(entry.getKey()).append("`")
                               .append(" → light ").append(entry.getValue().getAsInt()).append("\n");
                    }
                    addField(fields, "Glowing Ores", oreList.toString().trim(), false);
                }
            }

            // Manifest description (only when non-empty)
            String manifestDesc = getString(report, "manifestDescription");
            // getString returns "" for a missing or null value. The check is needed because
            // wrapping "" in code fences would make it non-empty, and addField would no longer
            // drop it.
            if (!manifestDesc.isEmpty()) {
                addField(fields, "Manifest Description", "```" + manifestDesc + "```", false);
            }

        } else {
            // Couldn't parse JSON — fall back to raw message
            addField(fields, "Raw Report", rawMessage, false);
        }

        // Auto-ban field — only when opted in
        if (Config.autoBan()) {
            // Uses the same condition that triggered performAutoBan in writeMessageToFile, so the
            // Action line appears together with a ban attempt.
            boolean flagged = report != null
                    && report.has("flagged")
                    && report.get("flagged").getAsBoolean();
            if (flagged) {
                addField(fields, "Action", "Player has been **banned** automatically.", false);
            }
        }

        // Assemble embed
        JsonObject embed = new JsonObject();
        embed.addProperty("title",      "XrayReporter — Suspicious Pack Detected");
        embed.addProperty("description", desc.toString());
        embed.addProperty("color",      16711680);                       // red
        embed.addProperty("timestamp",  Instant.now().toString());
        embed.add("fields", fields);

        JsonArray embeds = new JsonArray();
        embeds.add(embed);

        JsonObject payload = new JsonObject();
        // Plain-text content carries the role mention
        String content = (mention != null && !mention.isEmpty()) ? mention : "";
        // With no mention configured, the content is an empty string and only the embed carries
        // the report.
        payload.addProperty("content", content);
        payload.add("embeds", embeds);

        // Explicitly allow the role mention
        if (mention != null && !mention.isEmpty()) {
            // Extract the numeric role ID from the mention
            String roleId = mention.replaceAll("[^0-9]", "");
            // Removing every non-digit turns a mention like "<@&123>" into "123", and
            // allowed_mentions then lets only that role be pinged. If no digits remain, the
            // mention is still sent as content, but no allowed_mentions block is added.
            if (!roleId.isEmpty()) {
                JsonObject allowedMentions = new JsonObject();
                JsonArray roles = new JsonArray();
                roles.add(roleId);
                allowedMentions.add("roles", roles);
                payload.add("allowed_mentions", allowedMentions);
            }
        }

        String jsonPayload = payload.toString();

        try {
            // A malformed webhook URL makes URI.create throw; the catch below logs it instead of
            // letting it propagate.
            HttpRequest req = HttpRequest.newBuilder()
                    .uri(URI.create(webhookUrl))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(jsonPayload, StandardCharsets.UTF_8))
                    .build();

            // sendAsync returns at once, and the outcome is only logged in the callback, so a
            // failed or rejected post never reaches the caller. The body is discarded because only
            // the status code is checked.
            HTTP_CLIENT.sendAsync(req, HttpResponse.BodyHandlers.discarding())
                    .whenComplete((resp, ex) -> {
                        if (ex != null) {
                            LOGGER.error("Failed to send Discord webhook", ex);
                        } else if (resp.statusCode() < 200 || resp.statusCode() >= 300) {
                            LOGGER.warn("[XrayReporter] Discord webhook returned non-2xx: {}", resp.statusCode());
                        }
                    });
        } catch (Exception e) {
            LOGGER.error("Failed to prepare Discord webhook", e);
        }
    }

    // --- Webhook helpers ---

    /** Add a field to the embed array, skipping empty / null values. */
    private static void addField(JsonArray fields, String name, String value, boolean inline) {
        if (value == null || value.isEmpty()) return;
        // Fields keep insertion order, so the embed shows them in the order the caller adds them.
        JsonObject f = new JsonObject();
        f.addProperty("name",  name);
        f.addProperty("value", value);
        f.addProperty("inline", inline);
        fields.add(f);
    }

    /** Safely extract a string from a JsonObject, returning "" if missing/null. */
    private static String getString(JsonObject obj, String key) {
        if (obj == null || !obj.has(key)) return "";
        JsonElement el = obj.get(key);
        // Numbers and booleans come back as text, so a boolean isActive shows as "true".
        return el.isJsonNull() ? "" : el.getAsString();
    }

    /** Minimal JSON string escaping (backslash, double-quote, newline, carriage return, tab). */
    private static String escapeJson(String s) {
        if (s == null) return "";
        // Each listed character becomes a backslash sequence and all others pass through
        // unchanged, so a"b becomes a\"b.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"':  sb.append("\\\""); break;
                case '\n': sb.append("\\n");  break;
                case '\r': sb.append("\\r");  break;
                case '\t': sb.append("\\t");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    public static class Handler {
        /**
         * The network event only queues the work, and enqueueWork runs it later on the main server
         * thread. A null sender, meaning the packet did not come from a player, is ignored.
         */
        public static void handle(Packet msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            try {
                context.enqueueWork(() -> {
                    try {
                        ServerPlayer player = context.getSender();
                        if (player != null) {
                            writeMessageToFile(player, msg.data);
                        }
                    } catch (Exception e) {
                        LOGGER.error("Error processing xrayreporter packet", e);
                    }
                });
            } catch (Exception e) {
                LOGGER.error("Error enqueuing xrayreporter packet work", e);
            } finally {
                try {
                    // Marked handled in finally, so the packet counts as consumed even when
                    // queuing threw.
                    context.setPacketHandled(true);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
