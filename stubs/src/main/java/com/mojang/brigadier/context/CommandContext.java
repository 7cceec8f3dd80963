// Stand-in for the command library's CommandContext: the source and parsed arguments of one command run.
package com.mojang.brigadier.context;

import java.util.Map;

import com.google.common.primitives.Primitives;

public class CommandContext<S> {
    private final S source;
    private final String input;
    /**
     * Holds parsed values directly, where brigadier keeps ParsedArgument objects that also carry
     * each argument's text range.
     */
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Class<V> boxed = Primitives.wrap(clazz);
        if (!boxed.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is " + value.getClass().getSimpleName()
                    + ", not " + clazz);
        }
        return boxed.cast(value);
    }
}
