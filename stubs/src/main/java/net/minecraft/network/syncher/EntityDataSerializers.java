// Stand-in for the game's EntityDataSerializers: the value kinds of synced entity fields.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.named("byte");
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.named("int");
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.named("float");
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.named("boolean");
    /** STRING */
    public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.named("string");
    /** OPTIONAL_UUID */
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = EntityDataSerializer.named("optional_uuid");
}
