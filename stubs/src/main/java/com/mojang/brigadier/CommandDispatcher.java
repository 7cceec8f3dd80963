// Stand-in for the command library's CommandDispatcher: holds the tree, parses text against it and runs commands.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader reader, S source) {
        return parseNode(root, reader, new LinkedHashMap<>(), source);
    }

    private ParseResults<S> parseNode(CommandNode<S> node, StringReader reader, Map<String, Object> args, S source) {
        ParseResults<S> best = null;
        // Every child the source may use is tried in turn. Brigadier instead tries only the
        // literal named by the next word when one exists, and the arguments otherwise.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(reader);
            Map<String, Object> a = new LinkedHashMap<>(args);
            ParseResults<S> candidate;
            try {
                child.parse(r, a);
                if (r.canRead() && r.peek() != ' ') {
                    throw r.error("Expected whitespace to end one argument", r.getCursor());
                }
                if (!r.canRead()) {
                    if (child.getCommand() != null) return new ParseResults<>(r, source, child.getCommand(), a, null);
                    candidate = new ParseResults<>(r, source, null, a, null);
                } else {
                    r.skip();
                    candidate = parseNode(child, r, a, source);
                    if (candidate.getCommand() != null && !candidate.getReader().canRead()) return candidate;
                }
            } catch (CommandSyntaxException e) {
                // A literal that does not match says less than an argument that failed to parse.
                if (child instanceof LiteralCommandNode && best != null) continue;
                candidate = new ParseResults<>(new StringReader(reader), source, null, args, e);
            }
            if (best == null || candidate.getReader().getCursor() > best.getReader().getCursor()
                    || best.getError() != null && candidate.getError() != null
                    && best.getReader().getCursor() == candidate.getReader().getCursor()
                    && !(child instanceof LiteralCommandNode)) {
                best = candidate;
            }
        }
        return best != null ? best : new ParseResults<>(reader, source, null, args, null);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * Runs only the one command the parse found. Brigadier's execute also follows redirects and
     * forks, which this stub does not.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (parse.getCommand() == null || reader.canRead()) {
            if (parse.getError() != null) throw parse.getError();
            throw new CommandSyntaxException("Unknown or incomplete command: " + reader.getString(),
                    reader.getString(), reader.getCursor());
        }
        return parse.getCommand().run(new CommandContext<>(parse.getSource(), reader.getString(), parse.getArguments()));
    }
}
