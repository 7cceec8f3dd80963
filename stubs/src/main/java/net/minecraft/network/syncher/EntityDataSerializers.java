// Stand-in for the game's EntityDataSerializers: the value kinds of synced entity fields.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    /** STRING */
    public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.named("string");
    /** OPTIONAL_UUID */
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = EntityDataSerializer.named("optional_uuid");
}
