// Stand-in for the loader's CommandEvent: a parsed command about to run; cancelling stops it.
package net.minecraftforge.event;

import com.mojang.brigadier.ParseResults;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.eventbus.api.Event;

public class CommandEvent extends Event {
    private ParseResults<CommandSourceStack> parse;
    @Nullable private Throwable exception;

    public CommandEvent(ParseResults<CommandSourceStack> parse) { this.parse = parse; }

    public ParseResults<CommandSourceStack> getParseResults() { return parse; }
    public void setParseResults(ParseResults<CommandSourceStack> parse) { this.parse = parse; }
    @Nullable public Throwable getException() { return exception; }
    public void setException(@Nullable Throwable exception) { this.exception = exception; }

    @Override public boolean isCancelable() { return true; }
}
