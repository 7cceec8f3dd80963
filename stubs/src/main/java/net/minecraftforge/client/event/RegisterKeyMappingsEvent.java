// Stand-in for the loader's RegisterKeyMappingsEvent (mod bus): adds key mappings to the client's list.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping key) {
        KeyMapping.register(key);
    }

    @Override
    public boolean isCancelable() { return false; }
}
