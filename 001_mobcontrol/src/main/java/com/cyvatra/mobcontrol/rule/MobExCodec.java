/*
 * Converts a MobEx to and from a JSON object with just two members, name and rules. Each rule is
 * handed to the Gson context, so whatever adapter Gson holds for MobExRule decides its form, and
 * deserializing rebuilds the MobEx through its name-only constructor.
 */
package com.cyvatra.mobcontrol.rule;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson adapter for MobEx: its name and its rules. The entity type is left out and looked up again
 * from the name.
 */
public class MobExCodec implements JsonSerializer<MobEx>, JsonDeserializer<MobEx> {
    @Override
    public JsonElement serialize(MobEx mobEx, Type type, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("name", mobEx.name());
        JsonArray rules = new JsonArray();
        // Rules are written in list order and read back in array order, so their order survives a
        // round trip.
        mobEx.rules.forEach(rule -> rules.add(context.serialize(rule, MobExRule.class)));
        json.add("rules", rules);
        return json;
    }

    @Override
    public MobEx deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject json = element.getAsJsonObject();
        // A name is required, since without it get returns null and the call fails; an absent
        // rules array gives a MobEx with no rules.
        MobEx mobEx = new MobEx(json.get("name").getAsString());
        if (json.has("rules")) {
            json.getAsJsonArray("rules").forEach(rule -> mobEx.rules.add(context.deserialize(rule, MobExRule.class)));
        }
        return mobEx;
    }
}
