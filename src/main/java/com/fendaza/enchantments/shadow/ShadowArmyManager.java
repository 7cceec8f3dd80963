package com.fendaza.enchantments.shadow;

import com.fendaza.enchantments.shadow.ai.ShadowMovement;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * The operations on an army: arising bodies, deploying and recalling them, and handling a death.
 * Stateless; the persistent state lives in {@link ShadowArmies} and the live bodies are ordinary
 * world entities marked by {@link ShadowData#markArmy}.
 */
public final class ShadowArmyManager {

    private ShadowArmyManager() {}

    /**
     * Adds a soldier built from the given snapshot to an army and deploys it at {@code at}.
     *
     * @param rise if true, the body rises through {@link ShadowRising}; otherwise it appears
     *             with an ordinary puff.
     * @return the new soldier.
     */
    public static ShadowArmy.Soldier arise(ServerPlayer holder, UUID armyId,
                                           CompoundTag snapshot, int slots, Vec3 at, boolean rise) {
        ShadowArmies data = ShadowArmies.get(holder.f_8924_);
        ShadowArmy army = data.armyOf(armyId);
        String typeId = snapshot.m_128461_("id");
        String name = snapshot.m_128441_("ProfileName")
                ? snapshot.m_128461_("ProfileName")
                : EntityType.m_20637_(snapshot).map(t -> t.m_20676_().getString()).orElse(typeId);
        ShadowArmy.Soldier soldier = new ShadowArmy.Soldier(UUID.randomUUID(), typeId, name, slots, snapshot);
        army.add(soldier);
        data.markDirty();
        deploy(holder, armyId, army, soldier, at, rise);
        return soldier;
    }

    /**
     * Materialises a stored soldier as a live body at the given spot (or near its holder
     * when {@code at} is null). Returns false if it is already out, cannot be built from its
     * snapshot, or is not yet rested enough ({@link #readyToDeploy}).
     */
    public static boolean deploy(ServerPlayer holder, UUID armyId, ShadowArmy army,
                                 ShadowArmy.Soldier soldier, @Nullable Vec3 at, boolean rise) {
        if (soldier.deployed && findEntity(holder.f_8924_, soldier.entityId) != null) return false;
        if (!readyToDeploy(soldier)) return false;
        ServerLevel level = holder.m_284548_();
        Vec3 pos = at != null ? at : holder.m_20182_();
        Mob mob = ShadowSpawner.materialise(level, soldier.snapshot, pos);
        if (mob == null) return false;
        ShadowData.markArmy(mob, holder.m_20148_(), armyId, soldier.id, soldier.slots);
        applyName(mob, soldier);
        SoldierLevels.apply(mob, soldier.level);
        // Resume the wounded-ness the soldier carried back into storage, clamped to the body's
        // (possibly new) max health. A never-hurt soldier keeps its full health.
        if (soldier.storedHealth >= 0f) {
            mob.m_21153_(Math.min(mob.m_21233_(), Math.max(1f, soldier.storedHealth)));
        }
        ShadowAi.install(mob);
        soldier.deployed = true;
        soldier.entityId = mob.m_20148_();
        army.setHolder(holder.m_20148_());
        ShadowStances.set(holder.m_20148_(), army.stance());
        ShadowArmies.get(holder.f_8924_).markDirty();
        // A body given an explicit position stays there; one without is moved near its holder.
        level.m_7967_(mob);
        if (at == null) ShadowMovement.teleportNear(mob, holder);
        if (rise) ShadowRising.begin(level, mob);
        else ShadowSpawner.puff(level, mob, 10);
        return true;
    }

    /**
     * Deploys as many stored soldiers as the necromancer's slot cap affords.
     * Bodies are deployed largest-first, and there is a ceiling on how many bodies
     * may be deployed at once. Returns the number that took the field.
     */
    public static int deployAll(ServerPlayer holder, UUID armyId) {
        ShadowArmy army = ShadowArmies.get(holder.f_8924_).armyOf(armyId);
        int cap = Necromancer.get(holder.f_8924_).slotsOf(holder.m_20148_());
        List<ShadowArmy.Soldier> order = new ArrayList<>(army.soldiers());
        order.sort((a, b) -> Integer.compare(b.slots, a.slots));
        int used = 0;
        int bodies = 0;
        int n = 0;
        // Soldiers already out hold their slots and bodies.
        for (ShadowArmy.Soldier s : order) {
            if (s.deployed && findEntity(holder.f_8924_, s.entityId) != null) {
                used += s.slots;
                bodies++;
            }
        }
        for (ShadowArmy.Soldier s : order) {
            if (bodies >= ShadowBalance.MAX_DEPLOYED_BODIES) break;
            if (used + s.slots > cap) continue;
            if (deploy(holder, armyId, army, s, null, false)) {
                used += s.slots;
                bodies++;
                n++;
            }
        }
        return n;
    }

    /**
     * Recalls one deployed soldier: dematerialises its body and returns it to storage.
     */
    public static void recall(MinecraftServer server, ShadowArmy army, ShadowArmy.Soldier soldier) {
        Entity body = findEntity(server, soldier.entityId);
        if (body != null && body.m_9236_() instanceof ServerLevel level) {
            // Fold the body's current wounded-ness into the roster entry before it despawns, so the
            // wound carries through storage and into the next deployment.
            if (body instanceof LivingEntity living) {
                soldier.storedHealth = living.m_21223_();
                soldier.maxHealth = living.m_21233_();
            }
            ShadowSpawner.puff(level, body, 10);
            ShadowTeam.leave(body);
            body.m_146870_();
        }
        soldier.deployed = false;
        soldier.entityId = null;
        if (!army.anyDeployed()) army.setHolder(null);
        ShadowArmies.get(server).markDirty();
    }

    /** Recalls every deployed soldier of an army. */
    public static int recallAll(MinecraftServer server, UUID armyId) {
        ShadowArmies data = ShadowArmies.get(server);
        if (!data.has(armyId)) return 0;
        ShadowArmy army = data.armyOf(armyId);
        int n = 0;
        for (ShadowArmy.Soldier s : army.soldiers()) {
            if (s.deployed) {
                recall(server, army, s);
                n++;
            }
        }
        army.setHolder(null);
        data.markDirty();
        return n;
    }

    /** Recalls the deployed soldiers of every army currently held by a player. */
    public static int recallAllHeldBy(MinecraftServer server, UUID player) {
        int n = 0;
        for (UUID armyId : ShadowArmies.get(server).deployedBy(player)) {
            n += recallAll(server, armyId);
        }
        return n;
    }

    /**
     * Releases a soldier for good: recalls it if deployed and removes it from the army.
     */
    public static void release(MinecraftServer server, UUID armyId, UUID soldierId) {
        ShadowArmies data = ShadowArmies.get(server);
        ShadowArmy army = data.armyOf(armyId);
        ShadowArmy.Soldier s = army.find(soldierId);
        if (s == null) return;
        recall(server, army, s);
        army.remove(soldierId);
        data.markDirty();
    }

    /**
     * A live body dying: marks the roster entry fallen and tells the owner.
     */
    public static void onShadowDied(LivingEntity shadow) {
        UUID rosterId = ShadowData.rosterId(shadow);
        UUID armyId = ShadowData.armyId(shadow);
        UUID ownerId = ShadowData.ownerId(shadow);
        MinecraftServer server = shadow.m_20194_();
        if (rosterId == null || armyId == null || server == null) return;
        ShadowArmies data = ShadowArmies.get(server);
        if (!data.has(armyId)) return;
        ShadowArmy army = data.armyOf(armyId);
        ShadowArmy.Soldier s = army.find(rosterId);
        if (s == null) return;
        // Stored at zero health, so it must recover before it can be deployed again.
        s.deployed = false;
        s.entityId = null;
        s.storedHealth = 0f;
        s.maxHealth = shadow.m_21233_();
        if (!army.anyDeployed()) army.setHolder(null);
        data.markDirty();
        ServerPlayer owner = ownerId == null ? null : server.m_6846_().m_11259_(ownerId);
        if (owner != null) {
            owner.m_5661_(Component.m_237110_(
                    "baileys_enchantments.requiem.fallen", new Object[]{s.name}).m_130940_(ChatFormatting.DARK_RED), true);
        }
    }

    /**
     * Whether a stored soldier is recovered enough to march: full health, or at least
     * {@link ShadowBalance#DEPLOYABLE_AT} of it. A never-hurt soldier stores a negative
     * {@code storedHealth} and is always ready.
     */
    public static boolean readyToDeploy(ShadowArmy.Soldier soldier) {
        return soldier.storedHealth < 0f
                || soldier.storedHealth >= soldier.maxHealthEstimate() * ShadowBalance.DEPLOYABLE_AT;
    }

    /**
     * Finds a loaded entity by uuid across the server's levels, or null.
     */
    @Nullable
    public static Entity findEntity(MinecraftServer server, @Nullable UUID id) {
        if (id == null) return null;
        for (ServerLevel level : server.m_129785_()) {
            Entity e = level.m_8791_(id);
            if (e != null) return e;
        }
        return null;
    }

    /**
     * Gives a body its soldier's name as a hidden custom name. A body keeps its species name
     * unless the soldier's name differs from it.
     */
    static void applyName(Mob mob, ShadowArmy.Soldier soldier) {
        String base = EntityType.m_20637_(soldier.snapshot)
                .map(t -> t.m_20676_().getString()).orElse(soldier.typeId);
        if (!soldier.name.equals(base)) {
            mob.m_6593_(Component.m_237113_(soldier.name));
            mob.m_20340_(false);
        }
    }

    /**
     * The live bodies currently standing for an army.
     */
    public static List<Mob> deployedBodies(MinecraftServer server, UUID armyId) {
        List<Mob> out = new ArrayList<>();
        ShadowArmies data = ShadowArmies.get(server);
        if (!data.has(armyId)) return out;
        for (ShadowArmy.Soldier s : data.armyOf(armyId).soldiers()) {
            if (s.deployed && findEntity(server, s.entityId) instanceof Mob mob) out.add(mob);
        }
        return out;
    }
}
