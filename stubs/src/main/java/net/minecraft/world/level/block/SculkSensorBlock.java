// Stand-in for the game's SculkSensorBlock: a block whose PHASE property is read and reset.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SculkSensorPhase;

public class SculkSensorBlock extends Block {
    public static final EnumProperty<SculkSensorPhase> f_154391_ = EnumProperty.m_61587_("sculk_sensor_phase", SculkSensorPhase.class);

    public SculkSensorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only the phase is registered here; the game's sculk sensor also has power and
        // waterlogged properties.
        builder.m_61104_(f_154391_);
    }

    public static SculkSensorPhase m_154487_(BlockState state) {
        return state.m_61143_(f_154391_);
    }

    /** Puts the sensor back to inactive. */
    public static void m_154407_(Level level, BlockPos pos, BlockState state) {
        level.m_7731_(pos, state.m_61124_(f_154391_, SculkSensorPhase.INACTIVE), 3);
    }
}
