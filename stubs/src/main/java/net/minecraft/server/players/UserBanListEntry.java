// Stand-in for Minecraft's UserBanListEntry: a banned player's profile, when, by whom, until when and why.
package net.minecraft.server.players;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

public class UserBanListEntry {
    private final GameProfile user;
    private final Date created;
    private final String source;
    private final Date expires;
    private final String reason;

    /** Null created is now, null source "(Unknown)", null expires forever, null reason "Banned by an operator.". */
    public UserBanListEntry(GameProfile user, Date created, String source, Date expires, String reason) {
        this.user = user;
        this.created = created == null ? new Date() : created;
        this.source = source == null ? "(Unknown)" : source;
        this.expires = expires;
        this.reason = reason == null ? "Banned by an operator." : reason;
    }

    GameProfile user() {
        return user;
    }

    /** The entry as banned-players.json holds it. */
    JsonObject serialize() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ROOT);
        JsonObject json = new JsonObject();
        json.addProperty("uuid", user.getId().toString());
        json.addProperty("name", user.getName());
        json.addProperty("created", format.format(created));
        json.addProperty("source", source);
        json.addProperty("expires", expires == null ? "forever" : format.format(expires));
        json.addProperty("reason", reason);
        return json;
    }
}
