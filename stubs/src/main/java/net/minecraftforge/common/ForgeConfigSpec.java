// Stand-in for Forge's ForgeConfigSpec: typed config values with defaults, comments and ranges, read from a night-config TOML config.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private volatile CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public boolean isLoaded() {
        return config != null;
    }

    @Override
    public void acceptConfig(CommentedConfig data) {
        config = data;
    }

    @Override
    public boolean isCorrect(CommentedConfig data) {
        // Only the spec's own values are checked, while Forge also fails the check when the config
        // holds keys the spec does not define.
        for (ConfigValue<?> value : values) {
            if (!value.validator.test(data.get(value.path))) {
                return false;
            }
        }
        return true;
    }

    /** Puts the default wherever the data misses a value or holds a bad one, and each value's comment; returns how many were fixed. */
    @Override
    public int correct(CommentedConfig data) {
        // Keys the spec does not define are left in place, while Forge's correction also removes
        // them.
        int fixed = 0;
        for (ConfigValue<?> value : values) {
            if (!value.validator.test(data.get(value.path))) {
                data.set(value.path, value.defaultValue);
                fixed++;
            }
            if (value.comment != null) {
                data.setComment(value.path, value.comment);
            }
        }
        return fixed;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            // A comment set before push is dropped here, while Forge keeps it as the comment of
            // the new section.
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            comment = null;
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<>(this, path, defaultValue, type::isInstance, raw -> (T) raw));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(this, path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            rangeComment(min, max);
            return add(new IntValue(this, path, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            rangeComment(min, max);
            return add(new DoubleValue(this, path, defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values));
            values.forEach(value -> value.spec = spec);
            return spec;
        }

        private void rangeComment(Object min, Object max) {
            comment = (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Predicate<Object> validator;
        private final Function<Object, T> convert;
        private ForgeConfigSpec spec;

        ConfigValue(Builder parent, String path, T defaultValue, Predicate<Object> validator, Function<Object, T> convert) {
            List<String> full = new ArrayList<>(parent.currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            this.path = List.copyOf(full);
            this.defaultValue = defaultValue;
            this.comment = parent.comment;
            this.validator = validator;
            this.convert = convert;
        }

        public List<String> getPath() {
            return path;
        }

        /** The value in the loaded config; a value the spec does not accept reads as the default. */
        @Override
        public T get() {
            // Reads and checks the config on every call, while Forge caches the value until the
            // config reloads and gives a separate error when the spec has not been built.
            CommentedConfig config = spec == null ? null : spec.config;
            if (config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            Object raw = config.get(path);
            return validator.test(raw) ? convert.apply(raw) : defaultValue;
        }

        public T getDefault() {
            return defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder parent, String path, boolean defaultValue) {
            super(parent, path, defaultValue, Boolean.class::isInstance, Boolean.class::cast);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder parent, String path, int defaultValue, int min, int max) {
            super(parent, path, defaultValue,
                    raw -> (raw instanceof Integer || raw instanceof Long) && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max,
                    raw -> ((Number) raw).intValue());
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder parent, String path, double defaultValue, double min, double max) {
            super(parent, path, defaultValue,
                    raw -> raw instanceof Number number && number.doubleValue() >= min && number.doubleValue() <= max,
                    raw -> ((Number) raw).doubleValue());
        }
    }
}
