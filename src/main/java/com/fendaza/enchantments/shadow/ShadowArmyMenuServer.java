package com.fendaza.enchantments.shadow;

import com.fendaza.enchantments.network.ArmyActionPayload;
import com.fendaza.enchantments.network.ArmyRosterPayload;
import com.fendaza.enchantments.network.ModNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side handling of the army menu: turning a menu action
 * ({@link ArmyActionPayload}) into one of the {@link ShadowArmyManager} operations, and answering
 * with a fresh {@link ArmyRosterPayload}.
 */
public final class ShadowArmyMenuServer {

    /** Longest name a soldier may be given. */
    private static final int MAX_NAME = 24;

    private ShadowArmyMenuServer() {}

    /**
     * Applies one menu action from the holder of the blade, then sends the roster back. Without a
     * held blade, or with a blade that cannot be bound to the player, nothing happens; only an
     * open reports why.
     */
    public static void handle(ServerPlayer player, ArmyActionPayload.Action action,
                              @Nullable UUID soldierId, String text) {
        ItemStack blade = RequiemBlade.held(player);
        if (blade.m_41619_()) {
            if (action == ArmyActionPayload.Action.OPEN) {
                player.m_5661_(Component.m_237115_(
                        "baileys_enchantments.requiem.no_weapon").m_130940_(ChatFormatting.GRAY), true);
            }
            return;
        }
        UUID armyId = RequiemBlade.bind(blade, player);
        if (armyId == null) {
            if (action == ArmyActionPayload.Action.OPEN) {
                player.m_5661_(Component.m_237115_(
                        "baileys_enchantments.requiem.not_your_blade").m_130940_(ChatFormatting.RED), true);
            }
            return;
        }

        ShadowArmies armies = ShadowArmies.get(player.f_8924_);
        ShadowArmy army = armies.armyOf(armyId);

        if (action == ArmyActionPayload.Action.OPEN) {
            send(player, armyId, true);
            return;
        }

        ShadowArmy.Soldier soldier = soldierId == null ? null : army.find(soldierId);
        // While an arise ritual is held, nothing new may be deployed.
        boolean held = AriseRitual.isHeld(player);
        switch (action) {
            case DEPLOY -> {
                if (soldier != null && !held) ShadowArmyManager.deploy(player, armyId, army, soldier, null, false);
            }
            case RECALL -> {
                if (soldier != null) ShadowArmyManager.recall(player.f_8924_, army, soldier);
            }
            case RELEASE -> {
                if (soldier != null) ShadowArmyManager.release(player.f_8924_, armyId, soldier.id);
            }
            case DEPLOY_ALL -> {
                if (!held) ShadowArmyManager.deployAll(player, armyId);
            }
            case RECALL_ALL -> ShadowArmyManager.recallAll(player.f_8924_, armyId);
            case STANCE -> {
                ShadowStance next = army.stance().next();
                army.setStance(next);
                ShadowStances.set(player.m_20148_(), next);
                armies.markDirty();
            }
            case RENAME -> {
                if (soldier == null) break;
                String name = text.strip();
                if (name.isEmpty() || name.length() > MAX_NAME) break;
                soldier.name = name;
                armies.markDirty();
                if (ShadowArmyManager.findEntity(player.f_8924_, soldier.entityId) instanceof Mob mob) {
                    ShadowArmyManager.applyName(mob, soldier);
                }
            }
            default -> {}
        }

        send(player, armyId, false);
    }

    /** Sends the holder's roster for this army; {@code open} asks the client to show the screen. */
    public static void send(ServerPlayer player, UUID armyId, boolean open) {
        ShadowArmy army = ShadowArmies.get(player.f_8924_).armyOf(armyId);
        List<ArmyRosterPayload.Row> rows = new ArrayList<>();
        for (ShadowArmy.Soldier s : army.soldiers()) {
            float health;
            float max;
            int intelligence = 0;
            if (s.deployed) {
                Entity body = ShadowArmyManager.findEntity(player.f_8924_, s.entityId);
                if (body instanceof LivingEntity living) {
                    health = living.m_21223_();
                    max = living.m_21233_();
                    intelligence = SoldierLevels.intelligenceOf(body, s.level);
                } else {
                    health = 0f;
                    max = s.maxHealthEstimate();
                }
            } else {
                max = s.maxHealthEstimate();
                health = s.storedHealth < 0f ? max : s.storedHealth;
                // Estimated from the stored level while the body is not in the world.
                intelligence = s.level * 5 / 50;
            }
            rows.add(new ArmyRosterPayload.Row(s.id, s.typeId, s.name, s.slots, s.tier().ordinal(),
                    s.deployed, health, max, s.level, s.xp, Necromancer.xpToNext(s.level),
                    intelligence, ShadowArmyManager.readyToDeploy(s)));
        }
        Necromancer.Record rec = Necromancer.get(player.f_8924_).of(player.m_20148_());
        ModNetwork.sendToPlayer(new ArmyRosterPayload(open, army.usedSlots(),
                Necromancer.slotsForLevel(rec.level), army.stance(), rows, rec.level, rec.xp,
                Necromancer.xpToNext(rec.level), rec.killsSinceOwn, ShadowBalance.SHADOW_KILLS_PER_OWN_KILL), player);
    }
}
