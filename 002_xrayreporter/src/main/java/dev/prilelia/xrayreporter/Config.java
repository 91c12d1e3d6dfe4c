/*
 * Declares four config options on one shared ForgeConfigSpec builder and freezes them into SPEC.
 * Each option has a static getter that reads its current value on every call instead of caching
 * it. The options are a webhook URL, a role mention string, an auto-ban switch and an auto-ban
 * message, and this class itself reads none of them.
 */
package dev.prilelia.xrayreporter;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;

/**
 * Each define call adds its key to BUILDER, and build() below fixes the spec from what was
 * added, so every option must be declared above that call.
 */
@Mod.EventBusSubscriber(modid = "xrayreporter", bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config
{
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * The default is the empty string, so an unset option makes discordWebhookUrl() return ""
     * rather than null.
     */
    private static final ForgeConfigSpec.ConfigValue<String> DISCORD_WEBHOOK_URL_CFG =
            BUILDER.comment("Discord webhook URL for xray detection notifications. Leave empty to disable Discord alerts.")
                    .define("discordWebhookUrl", "");

    private static final ForgeConfigSpec.ConfigValue<String> DISCORD_ADMIN_ROLE_MENTION_CFG =
            BUILDER.comment("Discord role mention string to ping on detections (e.g. <@&123456789>). Leave empty to disable pings.")
                    .define("discordAdminRoleMention", "");

    /**
     * The default is false, and autoBan() unboxes the stored value, so the getter returns a
     * primitive boolean.
     */
    private static final ForgeConfigSpec.BooleanValue AUTO_BAN_CFG =
            BUILDER.comment("Automatically ban players whose resourcepack is confirmed as an xray pack (suspicion score >= 4).",
                            "Disabled by default — enable only after reviewing initial reports to avoid false positives.")
                    .define("autoBan", false);

    private static final ForgeConfigSpec.ConfigValue<String> AUTO_BAN_MESSAGE_CFG =
            BUILDER.comment("Kick/ban message shown to auto-banned players.")
                    .define("autoBanMessage", "You have been banned for using an xray resourcepack.");

    /**
     * This runs after every define above, and the ConfigValue handles the getters use all belong
     * to this spec.
     */
    static final ForgeConfigSpec SPEC = BUILDER.build();

    public static String discordWebhookUrl()      { return DISCORD_WEBHOOK_URL_CFG.get(); }
    public static String discordAdminRoleMention() { return DISCORD_ADMIN_ROLE_MENTION_CFG.get(); }
    public static boolean autoBan()               { return AUTO_BAN_CFG.get(); }
    public static String autoBanMessage()         { return AUTO_BAN_MESSAGE_CFG.get(); }
}
