/*
 * Forge event handlers that run each ultimate enchantment's combat, mining, arrow, drop and
 * passive effects, nearly all of them only on the logical server. The handlers pass work to one
 * another through static maps and lists: hurt handlers fill BLEEDING, VENOMED, WITHERED and the
 * slow maps, which onLevelTick drains each tick. Break handlers record positions that
 * onEntityJoinLevel checks for drops spawned there, and onLivingDrops stashes items that
 * onPlayerRespawn hands back. Handlers that break blocks, spawn arrows or deal damage set a
 * ThreadLocal flag in try/finally first, so events raised by their own actions on the same thread
 * return early instead of recursing. Stored entries are keyed by entity UUID or BlockPos and are
 * pruned by expiry ticks or countdowns.
 */
package com.fendaza.enchantments.event;

import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.shadow.ShadowArmyManager;
import com.fendaza.enchantments.util.EnchantCommandOverride;
import com.fendaza.enchantments.util.SculkMuting;
import com.fendaza.enchantments.util.Ultimates;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.VanillaGameEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Runs every ultimate's combat/world-side effect: this class locates the right
 * player/target/item and fires the corresponding effect.
 *
 * Effects that can re-trigger themselves — e.g. RETRIBUTION's reflected damage
 * coming back onto the attacker, or block breaks that break more blocks — are
 * guarded so they can't recurse.
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public class ModUltimateEvents {
    // Fixed UUIDs so attribute modifiers can be replaced cleanly.
    private static final UUID VITALITY_UUID = UUID.fromString("3a6f2b1c-8e4d-4f5a-9b7c-0d2e1f3a4b5c");
    /**
     * Each effect has its own modifier UUID, so AEGIS and SWIFTNESS can sit on the same speed
     * attribute at once and each can be removed without touching the other.
     */
    private static final UUID SWIFTNESS_UUID = UUID.fromString("7c1d2e3f-4a5b-6c7d-8e9f-0a1b2c3d4e5f");
    private static final UUID AEGIS_SLOW_UUID = UUID.fromString("1b2c3d4e-5f6a-7b8c-9d0e-1f2a3b4c5d6e");
    private static final UUID FROSTBITE_UUID = UUID.fromString("4d5e6f7a-8b9c-0d1e-2f3a-4b5c6d7e8f9a");
    private static final UUID SHOCKWAVE_SLOW_UUID = UUID.fromString("5e6f7a8b-9c0d-1e2f-3a4b-5c6d7e8f9a0b");

    // ── Reentrancy guards ────────────────────────────────────────────────────
    // Attacking a mob to trigger an effect should not inadvertently fire the
    // attacker's own ultimate again (or a secondary attack's ultimate).
    private static final ThreadLocal<Boolean> REFLECTING = ThreadLocal.withInitial(() -> false);
    /**
     * Each guard is set inside a try and reset in a finally, so a throwing handler cannot leave
     * the flag stuck, and a flag set on one thread is not seen on another.
     */
    private static final ThreadLocal<Boolean> OVERDRIVE_ACTIVE = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> VEIN_MINER_ACTIVE = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> TIMBER_ACTIVE = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> MULTISHOT_ACTIVE = ThreadLocal.withInitial(() -> false);

    // ── State shared between event handlers ──────────────────────────────────

    // Players carrying ETERNAL items who died — their kept items are
    // stashed here at LivingDropsEvent and returned at PlayerRespawnEvent.
    private static final Map<UUID, List<ItemStack>> ETERNAL_ITEMS = new HashMap<>();

    // Entities flagged as homing arrows — their shooter had HOMING on their bow.
    private static final Set<UUID> HOMING_ARROWS = new HashSet<>();

    /**
     * targetCounts is edited in place by onEntityJoinLevel after the record is stored, zeroing an
     * item once its first drop has been boosted; expiryTick is absolute level time.
     */
    private record AbundanceBoost(Map<Item, Integer> targetCounts, long expiryTick) {}

    // ABUNDANCE: BlockPos → the post-boost count to impose on each drop from
    // that break, and when the entry stops meaning anything. Entries are
    // pruned by expiry, never cleared wholesale.
    private static final Map<BlockPos, AbundanceBoost> ABUNDANCE_BREAKS = new HashMap<>();

    // AUTO_SMELT: deadline ticks for self-managed record-location entries.
    private static final Map<BlockPos, Long> AUTO_SMELT_BREAKS = new HashMap<>();

    // LAVA_WALKER: crust positions placed over lava, reverted after 60 ticks.
    // The record tracks the ServerLevel that created it so multi-dimension
    // servers don't revert blocks in the wrong world.
    private record LavaCrust(BlockPos pos, ServerLevel level, long expiryTick) {}
    /**
     * Each entry holds the level it was placed in, so a pruning pass run from any player's tick
     * reverts the block in that stored level rather than in the player's own.
     */
    private static final List<LavaCrust> LAVA_CRUST = new ArrayList<>();

    // BLEEDING: entity UUID → remaining ticks and damage per hit.
    private record BleedData(float damagePerTick, int ticksRemaining) {}
    /**
     * ticksRemaining counts level ticks: onLevelTick replaces the record with one tick less each
     * time the entity is found, and damage lands only on multiples of 20.
     */
    private static final Map<UUID, BleedData> BLEEDING = new HashMap<>();

    // VENOM / WITHER_TOUCH: entity UUID → remaining ticks and damage per hit.
    private record DotData(float damagePerTick, int ticksRemaining) {}
    /**
     * Keyed by target UUID, one entry per target, so a new hit overwrites rather than stacks.
     */
    private static final Map<UUID, DotData> VENOMED   = new HashMap<>();
    private static final Map<UUID, DotData> WITHERED  = new HashMap<>();

    // FROSTBITE / SHOCKWAVE_SLOW: entity UUID → expiry tick.
    private record SlowExpiry(long expiryTick) {}
    /**
     * Expiry is absolute level time; the speed change itself lives in the attribute modifier, and
     * these maps only decide when onLevelTick strips it.
     */
    private static final Map<UUID, SlowExpiry> FROSTBITTEN       = new HashMap<>();
    private static final Map<UUID, SlowExpiry> SHOCKWAVE_SLOWED  = new HashMap<>();

    // EXECUTE: reentrancy guard for the finishing blow in onLivingHurt.
    private static final ThreadLocal<Boolean> EXECUTING = ThreadLocal.withInitial(() -> false);

    /**
     * Used for the RETRIBUTION, AEGIS, VITALITY and Protection scans; unlike ALL_EQUIPMENT_SLOTS
     * it leaves out both hands.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    // Every equipment slot, for the Eternal sweep.
    private static final EquipmentSlot[] ALL_EQUIPMENT_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS,
            EquipmentSlot.FEET, EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND
    };

    // ── Event handlers ────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // A null or non-living result from m_7640_ ends the handler before EXECUTE or any other
        // effect runs.
        Entity rawSrc = event.getSource().m_7640_();
        if (!(rawSrc instanceof LivingEntity attacker)) return;
        LivingEntity target = event.getEntity();
        // Every weapon check below reads this one main-hand stack of the attacker.
        ItemStack weapon = attacker.m_21205_();

        // EXECUTE: deal 120% damage and apply BLEEDING to all targets;
        // finish off targets below 20% health.
        if (Ultimates.hasExecutePerk(weapon)) {
            // EXECUTE raises every hit by 20% before the finishing check; e.g. a 10-point hit
            // becomes 12.
            event.setAmount(event.getAmount() * 1.20f);
            // The bleed entry is overwritten on each hit, so repeated hits reset it to 60 ticks
            // rather than stacking; onLevelTick then deals 2.0 at ticks 60, 40 and 20, 6 in total.
            BLEEDING.put(target.m_20148_(), new BleedData(2.0f, 3 * 20)); // 3 s
            // The threshold compares m_21223_ with 20% of m_21233_ and does not depend on the
            // amount just raised; EXECUTING is set around the branch and reset in finally.
            if (!EXECUTING.get() && target.m_21223_() <= target.m_21233_() * 0.20f) {
                EXECUTING.set(true);
                try {
                    // Particles and sound are sent only when the attacker's level is a
                    // ServerLevel; the amount change below happens either way.
                    if (attacker.m_9236_() instanceof ServerLevel sl) {
                        // Particle burst and sound for the finishing blow.
                        sl.m_8767_(ParticleTypes.f_123797_,
                                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                                100, 0.6, 0.6, 0.6, 0.4);
                        sl.m_8767_(ParticleTypes.f_123808_,
                                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                                60, 0.6, 0.6, 0.6, 0.4);
                        sl.m_8767_(ParticleTypes.f_123746_,
                                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                                25, 0.3, 0.5, 0.3, 0.05);
                        sl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                                SoundEvents.f_12090_, target.m_5720_(), 1.5f, 0.7f);
                    }
                    // The finishing amount replaces the 20% boost with m_21223_ plus m_6103_ plus
                    // 100, so it exceeds those combined values by a wide margin.
                    event.setAmount(target.m_21223_() + target.m_6103_() + 100.0f);
                } finally {
                    EXECUTING.set(false);
                }
            }
        }

        // Everything above runs on both logical sides; the damage-over-time and slow effects below
        // are registered only on the server, where onLevelTick consumes them.
        if (target.m_9236_().m_5776_()) return;

        // VENOM: damage over time, replaced on each hit. Stronger and longer at higher levels.
        int venomLevel = Ultimates.getLevel(weapon, ModEnchantments.VENOM.get());
        if (venomLevel > 0) {
            // Level 1 gives 1.0 for 20 ticks (2 hits), level 2 gives 1.0 for 30 ticks (3 hits),
            // and level 3 or above gives 2.0 for 40 ticks (4 hits, 8 damage); the hit counts
            // follow from onLevelTick damaging whenever the remaining ticks are a multiple of 10.
            float dpt   = venomLevel >= 3 ? 2.0f : 1.0f;
            int   ticks = venomLevel == 1 ? 20 : venomLevel == 2 ? 30 : 40;
            // put replaces any running venom on this target, so a fresh hit restarts the countdown
            // instead of adding a second one.
            VENOMED.put(target.m_20148_(), new DotData(dpt, ticks));
        }

        // WITHER_TOUCH: damage over time, replaced on each hit. Stronger and longer at higher levels.
        int witherTouchLevel = Ultimates.getLevel(weapon, ModEnchantments.WITHER_TOUCH.get());
        if (witherTouchLevel > 0) {
            // Same level table as VENOM, but stored in WITHERED, which onLevelTick damages with a
            // different damage source.
            float dpt   = witherTouchLevel >= 3 ? 2.0f : 1.0f;
            int   ticks = witherTouchLevel == 1 ? 20 : witherTouchLevel == 2 ? 30 : 40;
            WITHERED.put(target.m_20148_(), new DotData(dpt, ticks));
        }

        // FROSTBITE: slow by 25% for 1 s; level 2: 40% for 1.5 s.
        int frostbiteLevel = Ultimates.getLevel(weapon, ModEnchantments.FROSTBITE.get());
        if (frostbiteLevel > 0 && target.m_9236_() instanceof ServerLevel sl) {
            // Level 2 gives a 40% cut for 30 ticks; every other positive level, including anything
            // above 2, falls into the 25% and 20-tick case.
            double reduction  = frostbiteLevel == 2 ? 0.40 : 0.25;
            int    duration   = frostbiteLevel == 2 ? 30 : 20;
            // A target with no f_22279_ attribute instance gets neither the slow nor a FROSTBITTEN
            // entry.
            AttributeInstance inst = target.m_21051_(Attributes.f_22279_);
            if (inst != null) {
                // Single fixed UUID, so adding the modifier again on a target
                // that's still slowed would fail; remove it first, which is
                // safe even when it isn't present.
                inst.m_22120_(FROSTBITE_UUID);
                inst.m_22118_(new AttributeModifier(FROSTBITE_UUID, "frostbite",
                        -reduction, AttributeModifier.Operation.MULTIPLY_BASE));
                // Expiry is m_46467_ plus the duration; re-hitting pushes it forward because put
                // overwrites the previous SlowExpiry.
                FROSTBITTEN.put(target.m_20148_(), new SlowExpiry(sl.m_46467_() + duration));
            }
        }
    }

    // ── LivingDamageEvent ─────────────────────────────────────────────────────
    // On-hit procs that read the final damage amount.

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        Entity rawSrc = event.getSource().m_7640_();
        // Attacker resolution matches onLivingHurt, so damage with no living source entity
        // triggers none of the procs below.
        if (!(rawSrc instanceof LivingEntity attacker)) return;
        // Client-side runs stop here, so none of the procs below spawn entities or change state on
        // the client.
        if (attacker.m_9236_().m_5776_()) return;

        LivingEntity target = event.getEntity();
        ItemStack weapon = attacker.m_21205_();

        // EXECUTE: block particles on every damaging hit.
        if (Ultimates.hasExecutePerk(weapon) && target.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50330_.m_49966_()),
                    target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                    20, 0.3, 0.3, 0.3, 0.15);
        }

        // Shockwave: 5-block radius AoE knockback and a 2 s slow on every hit.
        if (Ultimates.hasUltimate(weapon, ModEnchantments.SHOCKWAVE.get())) {
            if (target.m_9236_() instanceof ServerLevel sl) {
                // The box is the target's block cell grown by 5 on every side, so reach is
                // measured from the target rather than the attacker; the target is included and
                // only the attacker is excluded.
                AABB wave = new AABB(target.m_20183_()).m_82400_(5.0);
                Vec3 src = attacker.m_20182_();
                for (LivingEntity e : target.m_9236_().m_6443_(LivingEntity.class, wave, e -> e != attacker)) {
                    // The push runs from the attacker's position through each entity, scaled to
                    // length 3; its vertical part is dropped and replaced by a fixed 0.4 lift.
                    Vec3 dir = e.m_20182_().m_82546_(src).m_82541_().m_82490_(3.0);
                    e.m_246865_(new Vec3(dir.f_82479_, 0.4, dir.f_82481_));
                    AttributeInstance inst = e.m_21051_(Attributes.f_22279_);
                    if (inst != null) {
                        // Remove-then-add refreshes the single -20% modifier, and each hit moves
                        // the SlowExpiry 40 ticks past now.
                        inst.m_22120_(SHOCKWAVE_SLOW_UUID);
                        inst.m_22118_(new AttributeModifier(SHOCKWAVE_SLOW_UUID, "shockwave",
                                -0.20, AttributeModifier.Operation.MULTIPLY_BASE));
                        SHOCKWAVE_SLOWED.put(e.m_20148_(), new SlowExpiry(sl.m_46467_() + 40));
                    }
                }
            }
        }

        // Retribution: any equipped RETRIBUTION armor piece reflects the final
        // hit's damage back at the attacker + Weakness I / Slowness I for 5 s.
        // REFLECTING prevents the attacker's own RETRIBUTION from firing again.
        if (!REFLECTING.get()) {
            // One RETRIBUTION piece in any of the four armor slots is enough, and extra pieces do
            // not multiply the reflection.
            boolean hasRetribution = false;
            for (EquipmentSlot slot : ARMOR_SLOTS) {
                if (Ultimates.hasUltimate(target.m_6844_(slot), ModEnchantments.RETRIBUTION.get())) {
                    hasRetribution = true;
                    break;
                }
            }
            if (hasRetribution) {
                // The flag is set before the reflected damage call, so if the attacker also wears
                // RETRIBUTION, the damage event that call raises on this thread skips this block
                // and the damage does not bounce back.
                REFLECTING.set(true);
                try {
                    // The reflected amount equals this event's final amount, dealt through a
                    // source built by m_269291_().m_269374_ from the wearer.
                    attacker.m_6469_(target.m_269291_().m_269374_(target), event.getAmount());
                    attacker.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 5 * 20, 0));
                    attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5 * 20, 0));
                } finally {
                    REFLECTING.set(false);
                }
            }
        }

        // LIGHTNING_STRIKE: lightning bolt at the target.
        if (Ultimates.hasUltimate(weapon, ModEnchantments.LIGHTNING_STRIKE.get())
                && attacker.m_9236_() instanceof ServerLevel sl) {
            // A new bolt is spawned on every damaging hit with this ultimate; nothing in this
            // class limits how often.
            LightningBolt bolt = new LightningBolt(EntityType.f_20465_, sl);
            bolt.m_6034_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            bolt.m_20874_(false); // a real bolt, not visual-only
            sl.m_7967_(bolt);
        }

        // VAMPIRIC: recover 15% / 25% of dealt damage as health.
        int vampiricLevel = Ultimates.getLevel(weapon, ModEnchantments.VAMPIRIC.get());
        if (vampiricLevel > 0) {
            // Level 2 heals 25% and any other positive level 15%; e.g. a final 8-point hit at
            // level 1 heals 1.2.
            float healFraction = vampiricLevel == 2 ? 0.25f : 0.15f;
            attacker.m_5634_(event.getAmount() * healFraction);
        }
    }

    // ── BlockEvent.BreakEvent ─────────────────────────────────────────────────
    // Records Abundance/Auto Smelt for the broken block; OVERDRIVE also breaks
    // the 3x3 ring around it in the plane of the face the player is looking at.

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only breaks by a ServerPlayer are handled.
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;
        Level level = (Level) event.getLevel();
        if (sp.m_9236_() instanceof ServerLevel sl) {
            // The primary block is recorded here whether or not OVERDRIVE applies; the ring blocks
            // get their own record inside the loop.
            recordAbundanceAndSmelt(sp, sl, event.getState(), event.getPos());
        }

        // While the ring is being broken the flag is set, so any break event raised on this thread
        // during that work returns here without spreading further.
        if (OVERDRIVE_ACTIVE.get()) return;
        if (!Ultimates.hasUltimate(sp.m_21205_(), ModEnchantments.OVERDRIVE.get())) return;

        BlockPos origin = event.getPos();
        // Infer the plane from the face the player is looking at; defaults to
        // the horizontal plane.
        Direction.Axis axis = Direction.Axis.Y;
        // The ray reach is fixed at 6.0; if the ray does not hit a block, the plane stays
        // horizontal.
        HitResult hr = sp.m_19907_(6.0, 0f, false);
        if (hr instanceof BlockHitResult bhr) {
            // The hit face's axis is the normal of the plane to clear; e.g. looking at a north or
            // south face gives axis Z, so the offsets vary in x and y.
            axis = bhr.m_82434_().m_122434_();
        }
        OVERDRIVE_ACTIVE.set(true);
        try {
            for (int a = -1; a <= 1; a++) {
                for (int b = -1; b <= 1; b++) {
                    // The centre is skipped because the triggering break removes it, which leaves
                    // the eight surrounding positions.
                    if (a == 0 && b == 0) continue;
                    BlockPos target = switch (axis) {
                        case Y -> origin.m_7918_(a, 0, b);
                        case X -> origin.m_7918_(0, a, b);
                        case Z -> origin.m_7918_(a, b, 0);
                    };
                    BlockState state = level.m_8055_(target);
                    // Positions where m_60795_ is true, blocks with a negative m_60800_ value, and
                    // blocks the player cannot harvest are all left in place.
                    if (state.m_60795_()) continue;
                    if (state.m_60800_(level, target) < 0f) continue;
                    if (!state.canHarvestBlock(level, target, sp)) continue;
                    // Record before this block's drops spawn, as for the
                    // primary block above.
                    if (sp.m_9236_() instanceof ServerLevel adjSl) {
                        recordAbundanceAndSmelt(sp, adjSl, state, target);
                    }
                    // The drops spawned by this call reach onEntityJoinLevel, where the record
                    // made just above applies to them.
                    level.m_46953_(target, true, sp);
                }
            }
        } finally { OVERDRIVE_ACTIVE.set(false); }
    }

    // ── EntityJoinLevelEvent ──────────────────────────────────────────────────
    // Arrows: homing mark, Obliterate damage boost and Multishot side arrows.
    // Item drops: Abundance counts and Auto Smelt results for recorded breaks.
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Client levels are skipped, so arrow and drop rewriting only happens on the server.
        if (event.getLevel().m_5776_()) return;
        Level level = event.getLevel();
        if (!(level instanceof ServerLevel sl)) return;
        // Current level time; a break record below stays usable while its expiry is at or after
        // this tick.
        long tick = sl.m_46467_();

        if (event.getEntity() instanceof AbstractArrow arrow) {
            // This returns from the whole method, so an arrow without a Player owner gets none of
            // the effects below.
            if (!(arrow.m_19749_() instanceof Player shooter)) return;
            // Side arrows spawned by MULTISHOT below reach this handler while the flag is set, so
            // they get no homing mark, no OBLITERATE boost and spawn no further arrows.
            if (MULTISHOT_ACTIVE.get()) return;

            // Only a stack of item Items.f_42411_ in either hand counts; with neither, the arrow
            // is left unchanged.
            ItemStack bow = getBow(shooter);
            if (bow.m_41619_()) return;

            // Mark for homing — targeting happens in onLevelTick.
            if (EnchantmentHelper.m_44831_(bow).getOrDefault(ModEnchantments.HOMING.get(), 0) > 0) {
                HOMING_ARROWS.add(arrow.m_20148_());
            }
            // An arrow coming back with its chunk got its boost and side arrows when it was shot.
            if (event.loadedFromDisk()) return;

            // OBLITERATE: +5.5 base damage; the splash is handled in onProjectileImpact.
            if (Ultimates.hasUltimate(bow, ModEnchantments.OBLITERATE.get())) {
                // The bonus is added to whatever base the arrow already has; e.g. 2.0 becomes 7.5.
                arrow.m_36781_(arrow.m_36789_() + 5.5);
            }

            // MULTISHOT: spawn two extra arrows at ±10° next to the original.
            if (Ultimates.hasUltimate(bow, ModEnchantments.MULTISHOT.get())) {
                // Velocity is read once before spawning, so both side arrows are rotated from the
                // original arrow's heading.
                Vec3 origVel = arrow.m_20184_();
                MULTISHOT_ACTIVE.set(true);
                try {
                    for (int degrees : new int[]{-10, 10}) {
                        // The rotation is about the vertical axis: y is kept and x and z are
                        // turned, so a velocity of (0, 0, 3) becomes about (0.52, 0, 2.95) at -10°
                        // and (-0.52, 0, 2.95) at +10°.
                        double rad = Math.toRadians(degrees);
                        double cos = Math.cos(rad), sin = Math.sin(rad);
                        Vec3 rotVel = new Vec3(
                                origVel.f_82479_ * cos - origVel.f_82481_ * sin,
                                origVel.f_82480_,
                                origVel.f_82479_ * sin + origVel.f_82481_ * cos
                        );
                        Arrow side = new Arrow(EntityType.f_20548_, sl);
                        side.m_5602_(shooter);
                        side.m_6034_(arrow.m_20185_(), arrow.m_20186_(), arrow.m_20189_());
                        side.m_20256_(rotVel);
                        // Side arrows can only be picked up in creative, so MULTISHOT adds no
                        // arrows to survival inventories.
                        side.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
                        sl.m_7967_(side);
                    }
                } finally { MULTISHOT_ACTIVE.set(false); }
            }
        } else if (event.getEntity() instanceof ItemEntity ie) {
            // A drop is matched to a break by the block position its item entity occupies when it
            // joins, so a drop that spawns in a different cell finds no record.
            BlockPos spawnPos = ie.m_20183_();
            AbundanceBoost ab = ABUNDANCE_BREAKS.get(spawnPos);
            // A record counts while its expiry is at or after now; onLevelTick removes it only
            // once it is strictly older.
            if (ab != null && ab.expiryTick() >= tick) {
                ItemStack stack = ie.m_32055_();
                // The lookup is by item only, so drops not in the predicted table keep their
                // counts.
                Integer target = ab.targetCounts().get(stack.m_41720_());
                // The first drop of each item gets the whole boosted count;
                // the target is then zeroed so later drops are left alone.
                if (target != null && target > 0) {
                    // The target is capped at the stack's max size; e.g. a target of 8 sets the
                    // count to 8, while 80 on a 64-size stack sets 64.
                    stack.m_41764_(Math.min(target, stack.m_41741_()));
                    ie.m_32045_(stack);
                    // The 0 is written into the record's own map, which abundanceTargetCounts
                    // builds as a HashMap, so later drops of the same item at this position fail
                    // the > 0 test.
                    ab.targetCounts().put(stack.m_41720_(), 0);
                }
            }
            // Auto Smelt runs after Abundance on the same entity, so the stack it smelts already
            // carries any boosted count.
            Long smelt = AUTO_SMELT_BREAKS.get(spawnPos);
            if (smelt != null && smelt >= tick) {
                ItemStack drop = ie.m_32055_();
                // A one-slot container wraps the drop so the server's recipe lookup can find a
                // smelting recipe for it; with no recipe the drop stays as it is.
                SimpleContainer input = new SimpleContainer(1);
                input.m_6836_(0, drop);
                Optional<SmeltingRecipe> recipe = sl.m_7654_().m_129894_()
                        .m_44015_(RecipeType.f_44108_, input, sl);
                if (recipe.isPresent()) {
                    // The recipe result is passed the drop's count through m_255036_, so a
                    // multi-item drop is converted as a whole.
                    ItemStack result = recipe.get().m_5874_(input, sl.m_9598_()).m_255036_(drop.m_41613_());
                    ie.m_32045_(result);
                }
            }
        }
    }

    // Remember a break so the drops spawning at that position can be boosted
    // (Abundance) or smelted (Auto Smelt) in onEntityJoinLevel. Every break
    // path calls this before its own drops spawn; entries expire after 5 ticks.
    private static void recordAbundanceAndSmelt(ServerPlayer sp, ServerLevel sl, BlockState state, BlockPos pos) {
        // The value from m_7949_ is the key for both maps, matching the position lookups in
        // onEntityJoinLevel.
        BlockPos immutable = pos.m_7949_();
        if (Ultimates.hasUltimate(sp.m_21205_(), ModEnchantments.ABUNDANCE.get())) {
            // Target counts are computed now, while the block and its block entity are still at
            // pos.
            Map<Item, Integer> counts = abundanceTargetCounts(state, sl, immutable, sp);
            // Both records last until 5 ticks past now, and a later break at the same position
            // replaces the earlier record.
            ABUNDANCE_BREAKS.put(immutable, new AbundanceBoost(counts, sl.m_46467_() + 5));
        }
        if (Ultimates.hasUltimate(sp.m_21205_(), ModEnchantments.AUTO_SMELT.get())) {
            AUTO_SMELT_BREAKS.put(immutable, sl.m_46467_() + 5);
        }
    }

    // The drops the block would give to the held tool with Fortune V, doubled
    // and totalled per item.
    private static Map<Item, Integer> abundanceTargetCounts(
            BlockState state, ServerLevel sl, BlockPos pos, ServerPlayer breaker) {
        BlockEntity be = sl.m_7702_(pos);
        // Enchantments are edited on the stack returned by m_41777_, and it is that stack that is
        // passed to the drop calculation.
        ItemStack tool = breaker.m_21205_().m_41777_();
        Map<Enchantment, Integer> enchants = new HashMap<>(EnchantmentHelper.m_44831_(tool));
        // Enchantments.f_44987_ is set to 5, overriding any level the tool had, while the tool's
        // other enchantments are kept in the map written back below.
        enchants.put(Enchantments.f_44987_, 5);
        EnchantmentHelper.m_44865_(enchants, tool);
        Map<Item, Integer> out = new HashMap<>();
        for (ItemStack drop : Block.m_49874_(state, sl, pos, be, breaker, tool)) {
            // Counts are doubled and then summed per item; e.g. two predicted stacks of one item,
            // 3 and 2, give a target of 10.
            out.merge(drop.m_41720_(), drop.m_41613_() * 2, Integer::sum);
        }
        return out;
    }

    private static ItemStack getBow(Player shooter) {
        ItemStack main = shooter.m_21205_();
        if (!main.m_41619_() && main.m_150930_(Items.f_42411_)) return main;
        ItemStack off = shooter.m_21206_();
        if (!off.m_41619_() && off.m_150930_(Items.f_42411_)) return off;
        // When neither hand holds item Items.f_42411_, the shared empty stack is returned, which
        // callers test with m_41619_.
        return ItemStack.f_41583_;
    }

    // ── ProjectileImpactEvent ─────────────────────────────────────────────────
    // Obliterate splash and Tempest lightning at the arrow's impact point.

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof AbstractArrow arrow)) return;
        // The homing mark is dropped on any server arrow impact before the owner check, so a
        // hit arrow stops being steered even when nothing else here runs.
        if (!arrow.m_9236_().m_5776_()) HOMING_ARROWS.remove(arrow.m_20148_());
        if (!(arrow.m_19749_() instanceof LivingEntity shooter)) return;
        if (arrow.m_9236_().m_5776_()) return;

        // Main hand, or the off hand when the main hand is empty.
        ItemStack bow = shooter.m_21205_();
        // Unlike getBow, the main-hand stack is used whatever item it holds; the off hand is read
        // only when the main hand is empty.
        if (bow.m_41619_()) bow = shooter.m_21206_();

        // Obliterate: AoE detonation at impact — damage falls off with distance.
        if (Ultimates.hasUltimate(bow, ModEnchantments.OBLITERATE.get())) {
            Vec3 impact = arrow.m_20182_();
            Level level = arrow.m_9236_();
            // The box is the arrow's block cell grown by 2.5, but damage depends on the true
            // distance from the arrow: 8 minus 2 times the distance, so 1 block away takes 6 and 4
            // or more away takes none.
            AABB wave = new AABB(arrow.m_20183_()).m_82400_(2.5);
            for (LivingEntity e : level.m_6443_(LivingEntity.class, wave, en -> en != shooter)) {
                double dist = e.m_20182_().m_82554_(impact);
                float dmg = (float) Math.max(0, 8.0 - dist * 2.0);
                if (dmg > 0) e.m_6469_(level.m_269111_().m_269036_(arrow, shooter), dmg);
                Vec3 dir = e.m_20182_().m_82546_(impact).m_82541_().m_82490_(2.0);
                // Knockback reaches every entity in the box, even those too far to be damaged,
                // with horizontal length 2 and a fixed 0.3 lift.
                e.m_246865_(new Vec3(dir.f_82479_, 0.3, dir.f_82481_));
            }
        }

        // Tempest: a lightning bolt at the impact point.
        if (Ultimates.hasUltimate(bow, ModEnchantments.TEMPEST.get())
                && arrow.m_9236_() instanceof ServerLevel sl) {
            // The bolt is placed at the arrow's exact position, while the knockback box below is
            // built around its block cell grown by 3.
            Vec3 impact = arrow.m_20182_();
            LightningBolt bolt = new LightningBolt(EntityType.f_20465_, sl);
            bolt.m_6034_(impact.f_82479_, impact.f_82480_, impact.f_82481_);
            bolt.m_20874_(false);
            sl.m_7967_(bolt);
            // Strong knockback away from the impact.
            AABB wave = new AABB(arrow.m_20183_()).m_82400_(3.0);
            for (LivingEntity e : sl.m_6443_(LivingEntity.class, wave, en -> en != shooter)) {
                // Horizontal length 5 with a fixed 0.5 lift, stronger than the OBLITERATE push.
                Vec3 dir = e.m_20182_().m_82546_(impact).m_82541_().m_82490_(5.0);
                e.m_246865_(new Vec3(dir.f_82479_, 0.5, dir.f_82481_));
            }
        }
    }

    // ── LivingDropsEvent ─────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // The killer is taken from m_7639_, unlike the m_7640_ used by the hurt handlers, and
        // PLUNDER checks that player's main-hand stack.
        Entity rawKiller = event.getSource().m_7639_();

        // PLUNDER: double every ItemEntity drop.
        if (rawKiller instanceof Player killer
                && Ultimates.hasUltimate(killer.m_21205_(), ModEnchantments.PLUNDER.get())) {
            for (ItemEntity ie : event.getDrops()) {
                ItemStack stack = ie.m_32055_();
                // Doubled counts are capped at the stack's max size; e.g. 3 becomes 6, while 40 on
                // a 64-size stack becomes 64.
                stack.m_41764_(Math.min(stack.m_41613_() * 2, stack.m_41741_()));
            }
        }

        // ETERNAL: keep items with the Eternal ultimate or Unbreaking V+ out of
        // the death drops; they are stashed here and returned on respawn.
        if (event.getEntity() instanceof Player victim) {
            // Matches are gathered in a separate list and removed after the loop rather than
            // during the iteration over getDrops().
            List<ItemEntity> spared = new ArrayList<>();
            for (ItemEntity ie : event.getDrops()) {
                ItemStack drop = ie.m_32055_();
                if (Ultimates.hasUltimate(drop, ModEnchantments.ETERNAL.get())
                        || Ultimates.getLevel(drop, Enchantments.f_44986_) >= 5) {
                    spared.add(ie);
                }
            }
            if (!spared.isEmpty()) {
                event.getDrops().removeAll(spared);
                List<ItemStack> stashed = new ArrayList<>();
                for (ItemEntity ie : spared) stashed.add(ie.m_32055_().m_41777_());
                // Copies of the spared stacks are stored under the victim's UUID, replacing any
                // list already there.
                ETERNAL_ITEMS.put(victim.m_20148_(), stashed);
            }
        }
    }

    /**
     * remove both reads and clears the stash, so the items are handed back once, each copy passed
     * to m_36356_ in drop order.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        List<ItemStack> stashed = ETERNAL_ITEMS.remove(event.getEntity().m_20148_());
        if (stashed == null) return;
        for (ItemStack stack : stashed) event.getEntity().m_36356_(stack);
    }

    @SubscribeEvent
    public static void onCommand(CommandEvent event) {
        // Read the raw command string rather than a formatted form. Drop
        // everything up to the first '/' and any leading whitespace before
        // matching.
        String raw = event.getParseResults().getReader().getString();
        int slash = raw.indexOf('/');
        // E.g. "/enchant @s x" and "/ enchant @s x" both become "enchant @s x"; a string with no
        // '/' is only stripped of leading whitespace.
        String command = (slash >= 0 ? raw.substring(slash + 1) : raw).stripLeading();
        // The bare word, or the word followed by a space, matches, so "enchantx" does not.
        if (command.equals("enchant") || command.startsWith("enchant ")) {
            // The marker lasts until onLevelTick calls EnchantCommandOverride.clear().
            EnchantCommandOverride.markActiveForThisTick();
        }
    }

    // ── PlayerTickEvent ───────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so everything below runs once per player tick, and only
        // on the server.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;

        // ZEPHYR: grant or revoke flight.
        handleZephyr(player);

        // ETERNAL: equipped Eternal (or Unbreaking V+) items are kept at full durability.
        for (EquipmentSlot slot : ALL_EQUIPMENT_SLOTS) {
            ItemStack stack = player.m_6844_(slot);
            // Empty stacks and stacks where m_41768_ is false are skipped.
            if (stack.m_41619_() || !stack.m_41768_()) continue;
            if (Ultimates.getLevel(stack, Enchantments.f_44986_) < 5
                    && !Ultimates.hasUltimate(stack, ModEnchantments.ETERNAL.get())) continue;
            // m_41721_(0) runs every tick on a matching stack, so damage taken during a tick is
            // wiped by the end of it.
            stack.m_41721_(0);
        }

        // LAVA_WALKER: every 5 ticks, cover lava sources in a 5x5 area under
        // the feet with a crust block, reverted to lava after 3 s.
        if (Ultimates.hasUltimate(player.m_6844_(EquipmentSlot.FEET), ModEnchantments.LAVA_WALKER.get())
                && player.m_9236_() instanceof ServerLevel sl
                && player.f_19797_ % 5 == 0) {
            // The layer checked is floor(y - 0.2); e.g. standing at y 64.0 gives 63, the block
            // just below the feet.
            int py = Mth.m_14107_(player.m_20186_() - 0.2);
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
                // A 5x5 grid centred on the floored x and z; e.g. at x 10.7 the columns run from 8
                // to 12.
                BlockPos feetPos = new BlockPos(Mth.m_14107_(player.m_20185_()) + dx, py, Mth.m_14107_(player.m_20189_()) + dz);
                FluidState fluid = sl.m_6425_(feetPos);
                // Only lava for which m_76170_ is also true is replaced; other fluid states are
                // left alone.
                if (fluid.m_205070_(FluidTags.f_13132_) && fluid.m_76170_()) {
                    // Each placed crust gets its own 60-tick record, and covering the same
                    // position again adds a second record for it.
                    sl.m_7731_(feetPos, Blocks.f_50450_.m_49966_(), 3);
                    LAVA_CRUST.add(new LavaCrust(feetPos, sl, sl.m_46467_() + 60));
                }
            }
            long now = sl.m_46467_();
            // Pruning runs only inside this branch, on the 5-tick passes of players wearing Lava
            // Walker, and checks every stored crust whatever its level.
            LAVA_CRUST.removeIf(lc -> {
                if (lc.expiryTick() <= now) {
                    // The block reverts only if it is still the crust block, so anything placed or
                    // broken there since is left alone; the entry is dropped either way.
                    if (lc.level().m_8055_(lc.pos()).m_60713_(Blocks.f_50450_))
                        lc.level().m_7731_(lc.pos(), Blocks.f_49991_.m_49966_(), 3);
                    return true;
                }
                return false;
            });
        }

        // Persistent passives — refreshed every second: strip and cleanly
        // reapply so changes always show correctly.
        if (player.f_19797_ % 20 != 0) return;

        // OVERDRIVE (on the held tool): 1.5 s of Haste I.
        if (Ultimates.hasUltimate(player.m_21205_(), ModEnchantments.OVERDRIVE.get())) {
            // 30 ticks outlasts the 20-tick refresh, so the effect is renewed before it runs out
            // while the tool is held, and it ends within 30 ticks after the tool is put away.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 30, 0, false, false));
        }

        // AEGIS: -20% speed per armor piece.
        int aegis = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            if (Ultimates.hasUltimate(player.m_6844_(slot), ModEnchantments.AEGIS.get())) aegis++;
        }
        AttributeInstance speedInst = player.m_21051_(Attributes.f_22279_);
        if (speedInst != null) {
            // Removing first means a player who took off every AEGIS piece loses the slow at the
            // next refresh; e.g. 2 pieces give -0.4 MULTIPLY_BASE and 4 pieces give -0.8.
            speedInst.m_22120_(AEGIS_SLOW_UUID);
            if (aegis > 0)
                speedInst.m_22118_(new AttributeModifier(AEGIS_SLOW_UUID, "aegis_slowness",
                        -aegis * 0.2, AttributeModifier.Operation.MULTIPLY_BASE));
        }

        // SWIFTNESS (feet only): +15% speed per level.
        int swiftnessLevel = Ultimates.getLevel(player.m_6844_(EquipmentSlot.FEET), ModEnchantments.SWIFTNESS.get());
        // This is the same attribute as AEGIS, but with a separate UUID, so both modifiers apply
        // together; e.g. level 2 boots give +0.30.
        AttributeInstance swiftInst = player.m_21051_(Attributes.f_22279_);
        if (swiftInst != null) {
            swiftInst.m_22120_(SWIFTNESS_UUID);
            if (swiftnessLevel > 0)
                swiftInst.m_22118_(new AttributeModifier(SWIFTNESS_UUID, "swiftness",
                        swiftnessLevel * 0.15, AttributeModifier.Operation.MULTIPLY_BASE));
        }

        // VITALITY: +2 max health (one heart) per level, summed over all armor pieces.
        AttributeInstance healthInst = player.m_21051_(Attributes.f_22276_);
        if (healthInst != null) {
            // The modifier is removed before the sum, so a changed armor set is recalculated from
            // scratch; e.g. VITALITY 2 on the helmet and 1 on the boots give 3, an ADDITION of
            // 6.0.
            healthInst.m_22120_(VITALITY_UUID);
            int vitalityHearts = 0;
            for (EquipmentSlot slot : ARMOR_SLOTS) {
                vitalityHearts += Ultimates.getLevel(player.m_6844_(slot), ModEnchantments.VITALITY.get());
            }
            if (vitalityHearts > 0)
                healthInst.m_22118_(new AttributeModifier(VITALITY_UUID, "vitality",
                        vitalityHearts * 2.0, AttributeModifier.Operation.ADDITION));
        }
    }

    // ── Flight state for ZEPHYR ───────────────────────────────────────────────
    // Grants flight while worn; revokes it for survival players once removed.
    private static void handleZephyr(Player player) {
        // Only the feet slot is checked.
        boolean hasZephyr = Ultimates.hasUltimate(
                player.m_6844_(EquipmentSlot.FEET), ModEnchantments.ZEPHYR.get());
        if (hasZephyr) {
            // f_35936_ is written, and m_6885_ called, only when the flag actually changes.
            if (!player.m_150110_().f_35936_) {
                player.m_150110_().f_35936_ = true;
                player.m_6885_();
            }
        } else if (!player.m_7500_() && !player.m_5833_()
                && player.m_150110_().f_35936_) {
            player.m_150110_().f_35936_ = false;
            player.m_150110_().f_35935_ = false;
            player.m_6885_();
        }
    }

    // ── LivingFallEvent ───────────────────────────────────────────────────────
    // ZEPHYR: no fall damage while wearing the enchanted boots.

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (Ultimates.hasUltimate(player.m_6844_(EquipmentSlot.FEET), ModEnchantments.ZEPHYR.get())) {
            // Setting the distance to 0 applies whether or not the player was flying.
            event.setDistance(0f);
        }
    }

    // ── BlockEvent.BreakEvent ────────────────────────────────────────────────
    // VEIN_MINER: BFS from the broken block, breaking all matching ore up to
    // 64 blocks. The ThreadLocal guard keeps the chain from re-triggering itself.

    @SubscribeEvent
    public static void onBlockBreakVeinMiner(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;
        // While the loop runs the flag is set, so any break event raised on this thread during it
        // returns here.
        if (VEIN_MINER_ACTIVE.get()) return;
        if (!Ultimates.hasUltimate(sp.m_21205_(), ModEnchantments.VEIN_MINER.get())) return;
        // Only blocks tagged Tags.Blocks.ORES start a vein, but neighbours are then matched by
        // exact Block, so one vein never mixes ore types.
        if (!event.getState().m_204336_(Tags.Blocks.ORES)) return;

        Level level = (Level) event.getLevel();
        BlockPos origin = event.getPos();
        Block targetBlock = event.getState().m_60734_();
        Deque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        // The origin is queued so its neighbours get searched, but it is never broken here,
        // because the triggering break handles it.
        queue.add(origin);
        visited.add(origin);
        int count = 0;
        VEIN_MINER_ACTIVE.set(true);
        try {
            // The limit counts only blocks actually broken, not the origin, so the search stops
            // after 64 even if matching blocks are still queued.
            while (!queue.isEmpty() && count < 64) {
                BlockPos pos = queue.poll();
                if (!pos.equals(origin)) {
                    BlockState bs = level.m_8055_(pos);
                    if (bs.canHarvestBlock(level, pos, sp)) {
                        // Record before this block's drops spawn.
                        if (sp.m_9236_() instanceof ServerLevel sl) {
                            recordAbundanceAndSmelt(sp, sl, bs, pos);
                        }
                        level.m_46953_(pos, true, sp);
                        count++;
                    }
                }
                // Only the six face neighbours are checked, so ores touching only at an edge or
                // corner are not joined; every neighbour is marked visited on first sight,
                // matching or not, so no position is read twice.
                for (Direction dir : Direction.values()) {
                    BlockPos neighbor = pos.m_121945_(dir);
                    if (!visited.contains(neighbor)) {
                        visited.add(neighbor);
                        if (level.m_8055_(neighbor).m_60713_(targetBlock)) queue.add(neighbor);
                    }
                }
            }
        } finally {
            VEIN_MINER_ACTIVE.set(false);
        }
    }

    // ── BlockEvent.BreakEvent ────────────────────────────────────────────────
    // TIMBER: BFS up to 256 log blocks when a log is broken.

    @SubscribeEvent
    public static void onBlockBreakTimber(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;
        if (TIMBER_ACTIVE.get()) return;
        if (!Ultimates.hasUltimate(sp.m_21205_(), ModEnchantments.TIMBER.get())) return;
        if (!event.getState().m_204336_(BlockTags.f_13106_)) return;
        // Only chop when the block below is NOT a log, i.e. from the bottom of the trunk.
        Level level = (Level) event.getLevel();
        // A log with another log directly under it is not the trunk base, so breaking mid-trunk
        // fells nothing extra.
        if (level.m_8055_(event.getPos().m_7495_()).m_204336_(BlockTags.f_13106_)) return;

        BlockPos origin = event.getPos();
        Deque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        queue.add(origin);
        visited.add(origin);
        int count = 0;
        TIMBER_ACTIVE.set(true);
        try {
            // Up to 256 extra logs are broken, and any block in BlockTags.f_13106_ joins the
            // search, so touching trees of different wood can be felled together.
            while (!queue.isEmpty() && count < 256) {
                BlockPos pos = queue.poll();
                if (!pos.equals(origin)) {
                    BlockState bs = level.m_8055_(pos);
                    if (bs.canHarvestBlock(level, pos, sp)) {
                        if (sp.m_9236_() instanceof ServerLevel sl) {
                            recordAbundanceAndSmelt(sp, sl, bs, pos);
                        }
                        level.m_46953_(pos, true, sp);
                        count++;
                    }
                }
                for (Direction dir : Direction.values()) {
                    BlockPos neighbor = pos.m_121945_(dir);
                    if (!visited.contains(neighbor)) {
                        visited.add(neighbor);
                        if (level.m_8055_(neighbor).m_204336_(BlockTags.f_13106_)) queue.add(neighbor);
                    }
                }
            }
        } finally {
            TIMBER_ACTIVE.set(false);
        }
    }

    // ── TickEvent.LevelTickEvent ──────────────────────────────────────────────
    // Ticks BLEEDING / VENOM / WITHER damage, expires FROSTBITTEN/SHOCKWAVE_SLOWED
    // slows and old break records, and steers homing arrows.

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Client levels stop here, which is what makes the cast below to ServerLevel hold.
        if (event.level.m_5776_()) return;
        ServerLevel sl = (ServerLevel) event.level;

        // Reset the /enchant marker set by onCommand.
        EnchantCommandOverride.clear();

        // BLEEDING
        if (!BLEEDING.isEmpty()) {
            List<UUID> finished = new ArrayList<>();
            // The loop iterates a copy of the entries, so put and the later removals never change
            // the collection being read.
            for (var entry : new ArrayList<>(BLEEDING.entrySet())) {
                UUID uid = entry.getKey();
                BleedData bd = entry.getValue();
                // The entity may not be loaded here — skip the tick, keep the entry.
                Entity raw = sl.m_8791_(uid);
                if (raw == null) continue;
                // Dead, removed or non-living entities end the entry at once.
                if (!(raw instanceof LivingEntity mob) || mob.m_213877_() || !mob.m_6084_()) {
                    finished.add(uid);
                    continue;
                }

                // Particles every 5 ticks so bleeding targets are visually obvious
                if (bd.ticksRemaining() % 5 == 0) {
                    sl.m_8767_(ParticleTypes.f_123801_,
                            mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.8, mob.m_20189_(),
                            4, 0.2, 0.1, 0.2, 0.02);
                }

                if (bd.ticksRemaining() % 20 == 0) {
                    mob.m_6469_(sl.m_269111_().m_269425_(), bd.damagePerTick());
                }
                // The countdown drops by one per level tick, and the entry is removed on the tick
                // it would reach 0.
                int remaining = bd.ticksRemaining() - 1;
                if (remaining <= 0) {
                    finished.add(uid);
                } else {
                    BLEEDING.put(uid, new BleedData(bd.damagePerTick(), remaining));
                }
            }
            finished.forEach(BLEEDING::remove);
        }

        // VENOM DoT
        if (!VENOMED.isEmpty()) {
            List<UUID> done = new ArrayList<>();
            for (var entry : new ArrayList<>(VENOMED.entrySet())) {
                UUID uid = entry.getKey();
                DotData dd = entry.getValue();
                // The entity may not be loaded here — skip the tick, keep the entry.
                Entity raw = sl.m_8791_(uid);
                if (raw == null) continue;
                if (!(raw instanceof LivingEntity target) || !target.m_6084_()) { done.add(uid); continue; }
                // VENOM hits every 10 ticks; e.g. a level-3 entry of 40 ticks deals damage at 40,
                // 30, 20 and 10.
                if (dd.ticksRemaining() % 10 == 0) {
                    target.m_6469_(sl.m_269111_().m_269425_(), dd.damagePerTick());
                }
                int remaining = dd.ticksRemaining() - 1;
                if (remaining <= 0) { done.add(uid); continue; }
                VENOMED.put(uid, new DotData(dd.damagePerTick(), remaining));
            }
            done.forEach(VENOMED::remove);
        }

        // WITHER DoT
        if (!WITHERED.isEmpty()) {
            List<UUID> done = new ArrayList<>();
            for (var entry : new ArrayList<>(WITHERED.entrySet())) {
                UUID uid = entry.getKey();
                DotData dd = entry.getValue();
                // The entity may not be loaded here — skip the tick, keep the entry.
                Entity raw = sl.m_8791_(uid);
                if (raw == null) continue;
                if (!(raw instanceof LivingEntity target) || !target.m_6084_()) { done.add(uid); continue; }
                if (dd.ticksRemaining() % 10 == 0) {
                    // WITHER differs from VENOM only in the damage source, m_269251_ instead of
                    // m_269425_.
                    target.m_6469_(sl.m_269111_().m_269251_(), dd.damagePerTick());
                }
                int remaining = dd.ticksRemaining() - 1;
                if (remaining <= 0) { done.add(uid); continue; }
                WITHERED.put(uid, new DotData(dd.damagePerTick(), remaining));
            }
            done.forEach(WITHERED::remove);
        }

        // Drop expired break records so memory doesn't grow without bound
        ABUNDANCE_BREAKS.entrySet().removeIf(e -> e.getValue().expiryTick() < sl.m_46467_());
        AUTO_SMELT_BREAKS.entrySet().removeIf(e -> e.getValue() < sl.m_46467_());

        // Expire FROSTBITTEN slows
        FROSTBITTEN.entrySet().removeIf(entry -> {
            // At expiry the modifier is removed if the entity is found in this level, and the
            // entry is discarded; an entity in another level is left to that level's tick.
            if (entry.getValue().expiryTick() > sl.m_46467_()) return false;
            Entity e = sl.m_8791_(entry.getKey());
            if (e == null && ShadowArmyManager.findEntity(sl.m_7654_(), entry.getKey()) != null) return false;
            if (e instanceof LivingEntity le) {
                AttributeInstance inst = le.m_21051_(Attributes.f_22279_);
                if (inst != null) inst.m_22120_(FROSTBITE_UUID);
            }
            return true;
        });

        // Expire SHOCKWAVE_SLOWED slows
        SHOCKWAVE_SLOWED.entrySet().removeIf(entry -> {
            // Same expiry rule as FROSTBITTEN, applied to the shockwave modifier.
            if (entry.getValue().expiryTick() > sl.m_46467_()) return false;
            Entity e = sl.m_8791_(entry.getKey());
            if (e == null && ShadowArmyManager.findEntity(sl.m_7654_(), entry.getKey()) != null) return false;
            if (e instanceof LivingEntity le) {
                AttributeInstance inst = le.m_21051_(Attributes.f_22279_);
                if (inst != null) inst.m_22120_(SHOCKWAVE_SLOW_UUID);
            }
            return true;
        });

        // ── HOMING arrow targeting ────────────────────────────────────────────
        if (HOMING_ARROWS.isEmpty()) return;
        // The loop iterates a copy because ids are removed from HOMING_ARROWS inside it.
        for (UUID arrowId : new HashSet<>(HOMING_ARROWS)) {
            Entity raw = sl.m_8791_(arrowId);
            if (!(raw instanceof AbstractArrow arrow)) {
                // An id is forgotten once no level holds its arrow; an arrow in another level is
                // left to that level's tick.
                if (ShadowArmyManager.findEntity(sl.m_7654_(), arrowId) == null) HOMING_ARROWS.remove(arrowId);
                continue;
            }
            if (arrow.m_213877_()) { HOMING_ARROWS.remove(arrowId); continue; }

            Level level = arrow.m_9236_();
            Entity owner = arrow.m_19749_();
            // Candidates come from the arrow's block cell grown by 32 blocks; each must be alive,
            // implement Enemy, and not be the owner.
            AABB search = new AABB(arrow.m_20183_()).m_82400_(32.0);
            LivingEntity bestTarget = null;
            double bestDist = Double.MAX_VALUE;
            for (LivingEntity candidate : level.m_6443_(LivingEntity.class, search,
                    e -> e != owner && e.m_6084_() && e instanceof Enemy)) {
                // Distance to the candidate's centre, not its feet.
                double dist = candidate.m_20191_().m_82399_().m_82557_(arrow.m_20182_());
                if (dist < bestDist) { bestDist = dist; bestTarget = candidate; }
            }
            if (bestTarget == null) continue;

            Vec3 target = bestTarget.m_20191_().m_82399_();
            // Blend the current heading toward the target and renormalize,
            // keeping the speed (at least 1.5) so only the turn rate changes.
            Vec3 toTarget = target.m_82546_(arrow.m_20182_()).m_82541_();
            Vec3 vel = arrow.m_20184_();
            double speed = Math.max(vel.m_82553_(), 1.5);
            // An arrow with zero velocity takes the direction to the target as its heading.
            Vec3 heading = vel.m_82553_() > 0 ? vel.m_82541_() : toTarget;
            // Tighter turns within 6 blocks (squared distance 36), gentler further out.
            double blend = bestDist < 36.0 ? 0.75 : 0.45;
            // E.g. heading (1, 0, 0), target direction (0, 0, 1) and blend 0.75 give (0.25, 0,
            // 0.75), which normalises to about (0.32, 0, 0.95) before being scaled by speed.
            Vec3 mixed = heading.m_82490_(1.0 - blend).m_82549_(toTarget.m_82490_(blend)).m_82541_();
            Vec3 newVel = mixed.m_82490_(speed);
            arrow.m_20256_(newVel);
            // Point the arrow along its new velocity.
            arrow.m_146922_((float)(Math.atan2(newVel.f_82479_, newVel.f_82481_) * (180.0 / Math.PI)));
            arrow.m_146926_((float)(Math.atan2(newVel.f_82480_,
                    Math.sqrt(newVel.f_82479_ * newVel.f_82479_ + newVel.f_82481_ * newVel.f_82481_)) * (180.0 / Math.PI)));
        }
    }

    // ── LivingHurtEvent — AEGIS + IMMORTAL damage reduction ─────────────────
    // Each armor piece with Aegis or Immortal cuts incoming damage by 22.5%.

    @SubscribeEvent
    public static void onLivingHurtAegis(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        // Applies to players and armored mobs alike.
        if (victim.m_9236_().m_5776_()) return;
        // A piece with both AEGIS and IMMORTAL still counts once.
        int pieces = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack s = victim.m_6844_(slot);
            if (Ultimates.hasUltimate(s, ModEnchantments.AEGIS.get())
                    || Ultimates.hasUltimate(s, ModEnchantments.IMMORTAL.get())) pieces++;
        }
        if (pieces > 0) {
            // Each counted piece removes 22.5 percentage points; 1 piece leaves 77.5% of the
            // damage, 4 pieces leave 10%.
            event.setAmount(event.getAmount() * (1.0f - pieces * 0.225f));
        }
    }

    // ── LivingHurtEvent — over-cap Protection adjustment ────────────────────
    // Protection at level V and above contributes fewer points than vanilla
    // counts: those points are taken off vanilla's protection total and the
    // damage is rescaled by the ratio of the adjusted reduction factor to
    // vanilla's (both capped at 20 points, each point worth 4%).

    private static final Enchantment PROTECTION_FLAT = Enchantments.f_44965_;

    @SubscribeEvent
    public static void onLivingHurtOverCapProtection(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().m_5776_()) return;

        double extraPoints = 0.0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            int protectionLevel = EnchantmentHelper.m_44843_(PROTECTION_FLAT, victim.m_6844_(slot));
            // Bonus points per armor piece by Protection level: 0.625 at V, 1.3125 at VI, 2.0 at
            // VII or above; levels below V add none.
            if (protectionLevel >= 7)      extraPoints += 2.0;
            else if (protectionLevel == 6) extraPoints += 1.3125;
            else if (protectionLevel == 5) extraPoints += 0.625;
        }
        if (extraPoints <= 0.0) return;

        // vanillaPoints is the total that EnchantmentHelper.m_44856_ reports for the victim's m_6168_
        // items against this damage source.
        int vanillaPoints = EnchantmentHelper.m_44856_(victim.m_6168_(), event.getSource());
        if (vanillaPoints <= 0) return;  // no protection applies to this damage

        double adjustedPoints = Math.max(0.0, vanillaPoints - extraPoints);
        double vanillaFactor = 1.0 - Math.min(20.0, vanillaPoints) / 25.0;
        // E.g. vanillaPoints 12 and extraPoints 2.5 give adjustedPoints 9.5, so the factors are 0.62 and 0.52 and
        // 10 damage becomes about 11.9; with vanillaPoints 24, damage only changes if adjustedPoints falls below
        // the 20 cap.
        double adjustedFactor = 1.0 - Math.min(20.0, adjustedPoints) / 25.0;
        // With the cap at 20, vanillaFactor is never below 0.2, so this return only guards the
        // division.
        if (vanillaFactor <= 0.0) return;  // defensive

        event.setAmount((float)(event.getAmount() * (adjustedFactor / vanillaFactor)));
    }

    // ── LivingHurtEvent — LAVA_WALKER fire immunity ───────────────────────────
    // Cancel fire damage while Lava Walker is worn on the feet.

    @SubscribeEvent
    public static void onLavaWalkerFire(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        if (!Ultimates.hasUltimate(player.m_6844_(EquipmentSlot.FEET), ModEnchantments.LAVA_WALKER.get())) return;
        // Cancelling drops the damage entirely for sources tagged DamageTypeTags.f_268745_.
        if (event.getSource().m_269150_().m_203656_(DamageTypeTags.f_268745_)) {
            event.setCanceled(true);
        }
    }

    // ── VanillaGameEvent — muted sculk sensors ────────────────────────────────
    // Cancel game events that happen near a muted sculk sensor.

    @SubscribeEvent
    public static void onVanillaGameEvent(VanillaGameEvent event) {
        Level level = event.getLevel();
        if (level.m_5776_()) return;
        // The event's position is converted with BlockPos.m_274446_ before the sensor check.
        BlockPos sourcePos = BlockPos.m_274446_(event.getEventPosition());
        if (SculkMuting.isNearMutedSensor(level, sourcePos)) {
            event.setCanceled(true);
        }
    }
}
