// Stand-in for Minecraft's ArgumentTypeInfos: the info of each argument type class, as Forge's registerByClass records it.
package net.minecraft.commands.synchronization;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.brigadier.arguments.ArgumentType;

public class ArgumentTypeInfos {
    private static final Map<Class<?>, ArgumentTypeInfo<?, ?>> BY_CLASS = new ConcurrentHashMap<>();

    public static synchronized <A extends ArgumentType<?>, T extends ArgumentTypeInfo.Template<A>, I extends ArgumentTypeInfo<A, T>> I registerByClass(Class<A> infoClass, I argumentTypeInfo) {
        BY_CLASS.put(infoClass, argumentTypeInfo);
        return argumentTypeInfo;
    }

    public static boolean isClassRecognized(Class<?> clazz) {
        return BY_CLASS.containsKey(clazz);
    }
}
