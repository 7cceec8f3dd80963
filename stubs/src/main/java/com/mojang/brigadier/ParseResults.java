// Stand-in for the command library's ParseResults: the text, the command found and its arguments, or the error.
package com.mojang.brigadier;

import java.util.Map;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ParseResults<S> {
    private final StringReader reader;
    private final S source;
    private final Command<S> command;
    private final Map<String, Object> arguments;
    private final CommandSyntaxException error;

    public ParseResults(StringReader reader, S source, Command<S> command, Map<String, Object> arguments,
                        CommandSyntaxException error) {
        this.reader = reader;
        this.source = source;
        this.command = command;
        this.arguments = arguments;
        this.error = error;
    }

    /** The reader over the whole command text, its cursor where parsing stopped. */
    public StringReader getReader() {
        return reader;
    }

    public S getSource() {
        return source;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Map<String, Object> getArguments() {
        return arguments;
    }

    public CommandSyntaxException getError() {
        return error;
    }
}
