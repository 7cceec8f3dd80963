// Stand-in for the game's UUIDUtil: UUID helpers.
package net.minecraft.core;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class UUIDUtil {
    private UUIDUtil() {}

    /** createOfflinePlayerUUID: the name-based UUID of an offline player. */
    public static UUID m_235879_(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
