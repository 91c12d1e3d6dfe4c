package com.cyvatra.toml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * A TOML table read with night-config. Values come back as Long, Double, String, Boolean,
 * ArrayList or Toml (a table); dotted paths reach into sub-tables ("spawn.count").
 */
public class Toml {
    private final UnmodifiableConfig config;
    private final boolean readError;

    /** Reads the file; a missing or malformed file gives an empty table that reports a read error. */
    public Toml(String path) {
        UnmodifiableConfig read;
        boolean error = false;
        try (Reader reader = new FileReader(path)) {
            read = new TomlParser().parse(reader);
        } catch (Exception ex) {
            System.err.println("Toml: unable to read " + path + ": " + ex.getMessage());
            read = Config.inMemory();
            error = true;
        }
        this.config = read;
        this.readError = error;
    }

    private Toml(UnmodifiableConfig config) {
        this.config = config;
        this.readError = false;
    }

    public boolean hasReadError() {
        return readError;
    }

    public boolean isEmpty() {
        return config.isEmpty();
    }

    /** The value at the path, or null when absent. */
    public Object getObject(String path) {
        Object value;
        try {
            value = config.get(path);
        } catch (ClassCastException ex) {
            return null; // a part of the path is not a table
        }
        return convert(value);
    }

    /** The table at the path, or null when absent or not a table. */
    public Toml getTable(String path) {
        Object value = getObject(path);
        return value instanceof Toml table ? table : null;
    }

    /** The tables at the path: an array of tables, or a single table as a list of one; null when absent. */
    public List<Toml> getTables(String path) {
        Object value = getObject(path);
        if (value instanceof Toml table) {
            return new ArrayList<>(List.of(table));
        }
        if (value instanceof ArrayList<?> list) {
            List<Toml> tables = new ArrayList<>();
            for (Object entry : list) {
                if (entry instanceof Toml table) {
                    tables.add(table);
                }
            }
            return tables;
        }
        return null;
    }

    private static Object convert(Object value) {
        if (value instanceof Integer number) {
            return number.longValue();
        }
        if (value instanceof UnmodifiableConfig table) {
            return new Toml(table);
        }
        if (value instanceof List<?> list) {
            ArrayList<Object> converted = new ArrayList<>();
            list.forEach(entry -> converted.add(convert(entry)));
            return converted;
        }
        return value;
    }
}
