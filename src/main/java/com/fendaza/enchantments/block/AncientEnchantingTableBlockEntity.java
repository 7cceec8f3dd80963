/*
 * Block entity of the ancient enchanting table. On the client it animates the floating book: it
 * opens and turns toward a player standing near the table and closes when none is. On the server it
 * keeps the table's sculk-sensor mutes current, and forgets them when the table is removed.
 */
package com.fendaza.enchantments.block;

import com.fendaza.enchantments.util.SculkMuting;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AncientEnchantingTableBlockEntity extends BlockEntity {
    /** How near a player must stand for the book to open toward them. */
    private static final double READER_RANGE = 3.0D;

    public int time;
    public float flip;
    public float oFlip;
    public float flipTarget;
    public float flipSpeed;
    public float open;
    public float oOpen;
    public float rot;
    public float oRot;
    public float targetRot;

    public AncientEnchantingTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ANCIENT_ENCHANTING_TABLE.get(), pos, state);
    }

    public static void bookAnimationTick(Level level, BlockPos pos, BlockState state, AncientEnchantingTableBlockEntity table) {
        table.oOpen = table.open;
        table.oRot = table.rot;
        Player reader = level.m_45924_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, READER_RANGE, false);
        if (reader != null) {
            double dx = reader.m_20185_() - (pos.m_123341_() + 0.5D);
            double dz = reader.m_20189_() - (pos.m_123343_() + 0.5D);
            table.targetRot = (float) Mth.m_14136_(dz, dx);
            table.open = Math.min(1.0F, table.open + 0.1F);
            if (level.f_46441_.m_188503_(40) == 0) {
                // pick a new page to flip toward
                table.flipTarget += level.f_46441_.m_188503_(4) - level.f_46441_.m_188503_(4);
            }
        } else {
            table.targetRot += 0.02F;
            table.open = Math.max(0.0F, table.open - 0.1F);
        }

        // turn the short way toward the target angle
        float turn = table.targetRot - table.rot;
        while (turn >= (float) Math.PI) {
            turn -= (float) Math.PI * 2F;
        }
        while (turn < -(float) Math.PI) {
            turn += (float) Math.PI * 2F;
        }
        table.rot += turn * 0.4F;

        ++table.time;
        table.oFlip = table.flip;
        float pull = Mth.m_14036_((table.flipTarget - table.flip) * 0.4F, -0.2F, 0.2F);
        table.flipSpeed += (pull - table.flipSpeed) * 0.9F;
        table.flip += table.flipSpeed;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AncientEnchantingTableBlockEntity table) {
        SculkMuting.updateMutedSensors(level, pos);
    }

    @Override
    public void m_7651_() {
        if (this.f_58857_ != null) {
            SculkMuting.clearTable(this.f_58857_, this.f_58858_);
        }
        super.m_7651_();
    }
}
