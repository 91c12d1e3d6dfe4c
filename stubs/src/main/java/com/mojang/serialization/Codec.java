// Stand-in for Mojang DataFixerUpper's Codec: turns a value into a plain Java value (String, Number, Boolean) and back.
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = of(String.class::cast, String.class::cast);
    Codec<Long> LONG = of(o -> (Long) o, o -> ((Number) o).longValue());
    Codec<Integer> INT = of(o -> (Integer) o, o -> ((Number) o).intValue());
    Codec<Boolean> BOOL = of(o -> (Boolean) o, o -> (Boolean) o);

    /** The plain form of the value. */
    Object encode(A value);

    /** The value back from its plain form. */
    A decode(Object plain);

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(s -> self.encode(from.apply(s)), o -> to.apply(self.decode(o)));
    }

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Object plain) {
                return decoder.apply(plain);
            }
        };
    }
}
