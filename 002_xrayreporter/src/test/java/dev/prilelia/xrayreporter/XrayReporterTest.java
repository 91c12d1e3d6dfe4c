/*
 * Drives the mod end to end inside one JVM. One shared Client joins servers started by
 * Main.startServer, and packs are written into the game's resourcepacks folder. The server is then
 * ticked until report lines appear in config/xray_reports or the local HTTP receiver collects a
 * webhook post. The static client, receiver and posts are shared by all tests, so start must run
 * before any test, and emptyPackFolder clears packs before each one. Every report line is a date,
 * then " | ", then a JSON body or raw text, which json splits apart.
 */
package dev.prilelia.xrayreporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.StringReader;
import com.sun.net.httpserver.HttpServer;

import host.Client;
import host.Main;
import io.netty.buffer.Unpooled;
import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.commands.synchronization.ArgumentTypeInfos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod as the client sees it: the client stand-in joins servers of this JVM. */
class XrayReporterTest {
    /**
     * Resolved once from FMLPaths.GAMEDIR. The dedicated-server test in this package also writes
     * its pack here through pack.
     */
    static final Path PACKS = FMLPaths.GAMEDIR.get().resolve("resourcepacks");
    /**
     * A full-cube element with light_emission 15. The inspection test counts each ore model using
     * this text as lit and reads 15 back as its light value.
     */
    static final String ORE = "{\"parent\":\"block/cube_all\",\"elements\":[{\"from\":[0,0,0],\"to\":[16,16,16],\"light_emission\":15}]}";
    /**
     * Seven entries: a manifest described as "Ultimate X-Ray", five ore models (three lit through
     * ORE, two plain) and block.json with ambient occlusion off. The inspection test expects these
     * as totalOreModelsFound 5, oreModelsWithLight 3 and baseModelsModified 1.
     */
    static final Map<String, String> XRAY = Map.of(
            "pack.mcmeta", "{\"pack\":{\"pack_format\":15,\"description\":\"Ultimate X-Ray\"}}",
            "assets/minecraft/models/block/diamond_ore.json", ORE,
            "assets/minecraft/models/block/iron_ore.json", ORE,
            "assets/minecraft/models/block/gold_ore.json", ORE,
            "assets/minecraft/models/block/coal_ore.json", "{\"parent\":\"block/cube_all\"}",
            "assets/minecraft/models/block/copper_ore.json", "{\"parent\":\"block/cube_all\"}",
            "assets/minecraft/models/block/block.json", "{\"ambientocclusion\":false}");
    static Client client;
    static HttpServer receiver;
    /**
     * Filled by the /hook handler on the receiver's thread and drained by post and the webhook
     * test; a blocking queue lets poll wait up to a timeout for a request.
     */
    static final BlockingQueue<JsonObject> posts = new LinkedBlockingQueue<>();

    @BeforeAll
    static void start() throws IOException {
        // Runs once for the class; every test connects through this one client, so pack selections
        // made on it are seen by later joins.
        client = Client.start();
        // Port 0 lets the system pick a free port; the webhook test reads it back with
        // getAddress().getPort() to build its URL.
        receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receiver.createContext("/hook", exchange -> {
            // Each request body is read as UTF-8 and parsed as one JSON object before queueing.
            posts.add(JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
            // 204 with length -1 sends headers and no body; closing the exchange then completes
            // the sender's request.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        receiver.start();
    }

    @AfterAll
    static void stop() {
        // A delay of 0 stops the receiver without waiting for open exchanges.
        receiver.stop(0);
    }

    @BeforeEach
    void emptyPackFolder() throws IOException {
        if (Files.exists(PACKS)) {
            try (var files = Files.walk(PACKS)) {
                // Reverse path order puts each file ahead of its parent folder. For example,
                // resourcepacks/xray_folder/pack.mcmeta is deleted before
                // resourcepacks/xray_folder, so folder packs are emptied before removal. PACKS
                // itself is deleted last, which is why it is recreated next.
                files.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
            }
        }
        Files.createDirectories(PACKS);
    }

    /** A server whose serverconfig/xrayreporter-server.toml holds these lines when it starts. */
    static MinecraftServer server(Path world, String settings) throws IOException {
        // The folder must exist before the file is written, and the text is written verbatim
        // before Main.startServer so the server reads it when it starts.
        Files.createDirectories(world.resolve("serverconfig"));
        Files.writeString(world.resolve("serverconfig/xrayreporter-server.toml"), settings);
        return Main.startServer(world);
    }

    /**
     * With zip false, each map key becomes a relative path under PACKS/name, with its folders
     * created. With zip true, name is a zip file and each key becomes an entry holding the UTF-8
     * value. Either way the pack's path is returned, which the inspection test hashes.
     */
    static Path pack(String name, Map<String, String> files, boolean zip) throws IOException {
        Path path = PACKS.resolve(name);
        if (!zip) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                Files.createDirectories(path.resolve(file.getKey()).getParent());
                Files.writeString(path.resolve(file.getKey()), file.getValue());
            }
            return path;
        }
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(path))) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                out.putNextEntry(new ZipEntry(file.getKey()));
                out.write(file.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        return path;
    }

    static Path reportFile(ServerPlayer player) {
        // Report lines for one player go to config/xray_reports/ plus the player's m_20148_ plus
        // .txt; join, reports and the dedicated-server test all find the file this way.
        return FMLPaths.CONFIGDIR.get().resolve("xray_reports/" + player.m_20148_() + ".txt");
    }

    /** Joins as a player of this name, with a fresh report file (reports are only written as the server ticks). */
    static ServerPlayer join(MinecraftServer server, String name) throws IOException {
        ServerPlayer player = client.connect(server, name);
        // The file is named from the player that connect returns, so it can only be removed after
        // joining.
        Files.deleteIfExists(reportFile(player));
        return player;
    }

    /** Ticks the server until the webhook receiver gets a request. */
    static JsonObject post(MinecraftServer server) throws InterruptedException {
        JsonObject post = null;
        // At most 500 passes, each polling up to 20 ms, so the wait ends after roughly ten seconds
        // plus tick time. The result is null if nothing arrived.
        for (int tick = 0; tick < 500 && post == null; tick++) {
            server.m_5705_(() -> true);
            post = posts.poll(20, TimeUnit.MILLISECONDS);
        }
        return post;
    }

    /** Ticks the server until the player's report file has this many lines (and a little longer); returns its lines. */
    static List<String> reports(MinecraftServer server, ServerPlayer player, int count) throws Exception {
        // Two deadlines bound the loop. end caps the whole wait at 10 s. settle starts at
        // Long.MAX_VALUE, so Math.min picks end until the file first holds count lines; then
        // settle becomes now plus 300 ms. During those extra ticks, unwanted extra lines can still
        // appear, and callers that check the size will see them.
        long end = System.currentTimeMillis() + 10_000;
        long settle = Long.MAX_VALUE;
        while (System.currentTimeMillis() < Math.min(end, settle)) {
            server.m_5705_(() -> true);
            // Checking settle against Long.MAX_VALUE sets the 300 ms window once, on the first
            // pass that sees enough lines, instead of pushing it back on every pass.
            if (settle == Long.MAX_VALUE && Files.exists(reportFile(player)) && Files.readAllLines(reportFile(player)).size() >= count) {
                settle = System.currentTimeMillis() + 300;
            }
            Thread.sleep(5);
        }
        // After a timeout this can hold fewer than count lines, or be empty if no file was
        // written, so callers assert on the size.
        return Files.exists(reportFile(player)) ? Files.readAllLines(reportFile(player)) : List.of();
    }

    static JsonObject json(String line) {
        // Skips up to and including the first " | " (three characters) and parses the rest. For
        // example, "D | {\"a\":1}" yields {"a":1}. A line without the separator gives indexOf -1,
        // so parsing starts at index 2.
        return JsonParser.parseString(line.substring(line.indexOf(" | ") + 3)).getAsJsonObject();
    }

    @Test
    void loadingWritesTheServerConfigAndRegistersTheArgumentType(@TempDir Path world) throws IOException {
        // No config is written beforehand, so the values checked below are the defaults the mod
        // writes itself.
        Main.startServer(world);
        Config config = new TomlParser().parse(Files.readString(world.resolve("serverconfig/xrayreporter-server.toml")));
        assertEquals("", config.get("discordWebhookUrl"));
        assertEquals("", config.get("discordAdminRoleMention"));
        assertEquals(false, config.get("autoBan"));
        assertEquals("You have been banned for using an xray resourcepack.", config.get("autoBanMessage"));
        // The registry entry under xrayreporter:dummy must be a DummyArgument.Info, and
        // ArgumentTypeInfos must map the DummyArgument class to an info.
        assertInstanceOf(DummyArgument.Info.class, ForgeRegistries.COMMAND_ARGUMENT_TYPES.getValue(new ResourceLocation("xrayreporter", "dummy")));
        assertTrue(ArgumentTypeInfos.isClassRecognized(DummyArgument.class));
    }

    @Test
    void loginScanReportsFlaggedPacksWithTheirActiveState(@TempDir Path world) throws Exception {
        MinecraftServer server = server(world, "autoBan = false\n");
        pack("ultimate_xray.zip", XRAY, true);
        pack("xray_folder", XRAY, false);
        pack("clean.zip", Map.of("pack.mcmeta", "{\"pack\":{\"description\":\"Nice colours\"}}"), true);
        client.minecraft().m_91099_().m_10506_();
        // These calls on m_91099_ run before joining and name only ultimate_xray.zip and
        // clean.zip, so xray_folder sits in the folder without being selected.
        client.minecraft().m_91099_().m_10509_(List.of("file/ultimate_xray.zip", "file/clean.zip"));
        ServerPlayer player = join(server, "Joiner");
        // Two lines are expected, one per XRAY copy; clean.zip has no ore models and a plain
        // description, so it is not reported.
        List<String> lines = reports(server, player, 2);
        assertEquals(2, lines.size());
        for (String line : lines) {
            JsonObject report = json(line);
            assertTrue(line.startsWith(LocalDate.now() + " | "));
            assertEquals("LOGIN", report.get("trigger").getAsString());
            // isActive must be true for ultimate_xray.zip and false for xray_folder, the
            // unselected copy.
            assertEquals(report.get("filename").getAsString().equals("ultimate_xray.zip"), report.get("isActive").getAsBoolean());
        }
        // autoBan is off: the player stays
        assertNull(player.f_8906_.disconnectReason());
        assertTrue(server.m_6846_().m_11314_().contains(player));
    }

    @Test
    void runtimeScanReportsPacksSelectedWhileConnected(@TempDir Path world) throws Exception {
        // Joining before glow.zip exists means the login scan has nothing to report, so the one
        // line expected later must come from the runtime check.
        MinecraftServer server = server(world, "");
        ServerPlayer player = join(server, "Switcher");
        pack("glow.zip", XRAY, true);
        client.minecraft().m_91099_().m_10506_();
        client.minecraft().m_91099_().m_10509_(List.of("file/glow.zip"));
        // Client ticks, not server ticks, are what let the client notice the pack selected while
        // connected and send its report.
        for (int tick = 0; tick < 100; tick++) {
            client.tick();
        }
        JsonObject report = json(reports(server, player, 1).get(0));
        assertEquals("glow.zip", report.get("filename").getAsString());
        assertEquals("RUNTIME_ACTIVATION", report.get("trigger").getAsString());
        assertTrue(report.get("isActive").getAsBoolean());
        // A further 100 client ticks must still leave one line, so the same active pack is not
        // reported a second time.
        for (int tick = 0; tick < 100; tick++) {
            client.tick();
        }
        assertEquals(1, reports(server, player, 1).size());
    }

    @Test
    void inspectionScoresZipAndFolderPacks(@TempDir Path world) throws Exception {
        MinecraftServer server = server(world, "");
        Path zip = pack("full_xray.zip", XRAY, true);
        // Here pack.mcmeta has description at the top level instead of under pack, and the ore
        // model sits at models/emerald_ore.json. The expected score of 4 shows both are still
        // picked up.
        pack("xray_edge", Map.of("pack.mcmeta", "{\"description\":\"x ray\"}", "models/emerald_ore.json", ORE), false);
        pack("one_glow.zip", Map.of("models/lapis_ore.json", ORE), true);
        List<JsonObject> reports = new ArrayList<>();
        reports(server, join(server, "Inspected"), 2).forEach(line -> reports.add(json(line)));
        // Sorting by filename puts full_xray.zip before xray_edge, which the get(0) and get(1)
        // below depend on.
        reports.sort((a, b) -> a.get("filename").getAsString().compareTo(b.get("filename").getAsString()));
        assertEquals(2, reports.size());
        JsonObject full = reports.get(0);
        // The hash is the lowercase hex SHA-256 of the zip's bytes, recomputed here from the path
        // pack returned.
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(zip))), full.get("hash").getAsString());
        assertEquals("Ultimate X-Ray", full.get("manifestDescription").getAsString());
        assertEquals(5, full.get("totalOreModelsFound").getAsInt());
        assertEquals(3, full.get("oreModelsWithLight").getAsInt());
        assertEquals(1, full.get("baseModelsModified").getAsInt());
        assertEquals(15, full.getAsJsonObject("lightEmissionValues").get("diamond_ore.json").getAsInt());
        assertEquals(12, full.get("suspicionScore").getAsInt());
        // one glowing ore (2) and "x ray" in the description (2) reach the threshold of 4; one glowing ore alone is not reported
        JsonObject edge = reports.get(1);
        assertEquals("xray_edge", edge.get("filename").getAsString());
        assertEquals(4, edge.get("suspicionScore").getAsInt());
        assertTrue(edge.get("flagged").getAsBoolean());
    }

    @Test
    void serverKeepsEachReportOncePerDayAndTextThatIsNotJson(@TempDir Path world) throws Exception {
        MinecraftServer server = server(world, "");
        ServerPlayer player = join(server, "Repeater");
        // The manifest text carries a § colour code; the expected line below keeps the JSON
        // exactly as sent.
        String report = "{\"filename\":\"a.zip\",\"manifestDescription\":\"§6X-Ray\",\"flagged\":true}";
        // Sent straight over Xrayreporter.NETWORK from the client side. The identical second
        // packet must be dropped as a same-day repeat, and "not json" must be stored as plain
        // text.
        Xrayreporter.NETWORK.sendToServer(new Packet(report));
        Xrayreporter.NETWORK.sendToServer(new Packet(report));
        Xrayreporter.NETWORK.sendToServer(new Packet("not json"));
        // reports waits for two lines and then 300 ms more, so a third line from the repeat would
        // break this equality.
        assertEquals(List.of(LocalDate.now() + " | " + report, LocalDate.now() + " | not json"), reports(server, player, 2));
    }

    @Test
    void autoBanBansAndDisconnectsAFlaggedPlayer(@TempDir Path world) throws Exception {
        MinecraftServer server = server(world, "autoBan = true\nautoBanMessage = \"Banned: xray\"\n");
        pack("ultimate_xray.zip", XRAY, true);
        ServerPlayer player = join(server, "Cheater");
        assertEquals(1, reports(server, player, 1).size());
        assertEquals("Banned: xray", player.f_8906_.disconnectReason().getString());
        assertFalse(server.m_6846_().m_11314_().contains(player));
        JsonObject ban = null;
        // The loop keeps the banned-players.json entry whose uuid matches the player; if none
        // matches, ban stays null.
        for (JsonElement entry : JsonParser.parseString(Files.readString(FMLPaths.GAMEDIR.get().resolve("banned-players.json"))).getAsJsonArray()) {
            if (entry.getAsJsonObject().get("uuid").getAsString().equals(player.m_20148_().toString())) {
                ban = entry.getAsJsonObject();
            }
        }
        assertEquals("Cheater", ban.get("name").getAsString());
        assertEquals("Banned: xray", ban.get("reason").getAsString());
        assertEquals("XrayReporter", ban.get("source").getAsString());
        assertEquals("forever", ban.get("expires").getAsString());
        // One client tick lets the client process the disconnect, after which both f_91074_ and
        // m_91089_ must be null.
        client.tick();
        assertNull(client.minecraft().f_91074_);
        assertNull(client.minecraft().m_91089_());
    }

    @Test
    void webhookGetsAnEmbedOnlyWhenAUrlIsSet(@TempDir Path world, @TempDir Path quietWorld) throws Exception {
        // Points at the local receiver's /hook context on its chosen port.
        String url = "http://127.0.0.1:" + receiver.getAddress().getPort() + "/hook";
        MinecraftServer server = server(world, "discordWebhookUrl = \"" + url + "\"\ndiscordAdminRoleMention = \"<@&123456789>\"\n");
        // Cleared after the server has started, so only requests caused by this test are examined.
        posts.clear();
        pack("ultimate_xray.zip", XRAY, true);
        join(server, "Snitched");
        JsonObject post = post(server);
        assertEquals("<@&123456789>", post.get("content").getAsString());
        // The mention text goes into content unchanged, and only its digits go into
        // allowed_mentions.roles; "<@&123456789>" gives "123456789".
        assertEquals("123456789", post.getAsJsonObject("allowed_mentions").getAsJsonArray("roles").get(0).getAsString());
        JsonObject embed = post.getAsJsonArray("embeds").get(0).getAsJsonObject();
        assertTrue(embed.get("description").getAsString().startsWith("**Player:** Snitched"));
        List<String> names = new ArrayList<>();
        embed.getAsJsonArray("fields").forEach(field -> names.add(field.getAsJsonObject().get("name").getAsString()));
        assertEquals(List.of("Pack", "Hash", "Trigger", "Active When Detected", "Suspicion Score", "Detection Tests", "Glowing Ores",
                "Manifest Description"), names);

        // Text that is not JSON is still posted, as an embed whose first field is named Raw Report
        // and holds the text.
        Xrayreporter.NETWORK.sendToServer(new Packet("not json"));
        JsonObject raw = post(server);
        JsonObject field = raw.getAsJsonArray("embeds").get(0).getAsJsonObject().getAsJsonArray("fields").get(0).getAsJsonObject();
        assertEquals("Raw Report", field.get("name").getAsString());
        assertEquals("not json", field.get("value").getAsString());

        // A second server in its own world with an empty URL still writes its report line, but no
        // request may arrive within 300 ms.
        MinecraftServer quiet = server(quietWorld, "discordWebhookUrl = \"\"\n");
        assertEquals(1, reports(quiet, join(quiet, "Unheard"), 1).size());
        assertNull(posts.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    void dummyArgumentParsesToItsConstantAndItsInfoRoundTrips() throws Exception {
        @SuppressWarnings("unchecked")
        ArgumentTypeInfo<DummyArgument, DummyArgument.Info.Template> info = (ArgumentTypeInfo<DummyArgument, DummyArgument.Info.Template>)
                (ArgumentTypeInfo<?, ?>) ForgeRegistries.COMMAND_ARGUMENT_TYPES.getValue(new ResourceLocation("xrayreporter", "dummy"));
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The template made from a DummyArgument serialises to zero bytes, and m_213618_ rebuilds
        // a template from the emptied buffer.
        info.m_214155_(info.m_214163_(new DummyArgument()), buf);
        assertEquals(0, buf.readableBytes());
        DummyArgument.Info.Template template = info.m_213618_(buf);
        // The rebuilt template must return the very same info object.
        assertSame(info, template.m_213709_());
        JsonObject json = new JsonObject();
        // Writing the template to JSON must add no properties.
        info.m_213719_(template, json);
        assertEquals(0, json.size());
        StringReader reader = new StringReader("diamond_ore 12");
        // parse returns a fixed string whatever the input, and the cursor staying at 0 shows none
        // of "diamond_ore 12" is consumed.
        assertEquals("Java ist scheiße", template.m_213879_(null).parse(reader));
        assertEquals(0, reader.getCursor());
    }
}
