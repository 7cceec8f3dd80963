/*
 * Tests a player's shadow army end to end through the shared fixture. It covers deploying with a
 * plain blade use and recalling with a sneaking use. It also covers automatic recall when the
 * owner loses the blade, logs out or dies, and redeployment beside the owner after a dimension
 * change. The last case is a slain soldier and a stray copy of its body. Each test builds its own
 * TestWorld and reads results from the action bar, the soldier records and the live shadow mobs.
 * The helpers raised and army look the army up through the main-hand blade, so the blade must stay
 * in that hand.
 */
package com.fendaza.enchantments.shadow;

import static com.fendaza.enchantments.shadow.ShadowFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.shadow.ai.ShadowAttackGoal;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** A3 deploy and recall with the blade, A4 automatic recall, downed soldiers and purged strays. */
class ArmyTest {

    /** A player whose army holds one risen zombie, deployed; answers the soldier. */
    private static ShadowArmy.Soldier raised(TestWorld w, ServerPlayer p) {
        p.m_21008_(InteractionHand.MAIN_HAND, requiem());
        // Slaying a 20-health zombie leaves a runt remnant, and arise raises it at once without a
        // ritual.
        arise(p, slay(w, p, zombie(w, 20)));
        // The army is empty in a fresh world, so index 0 is the soldier just raised.
        return army(w, p).soldiers().get(0);
    }

    private static ShadowArmy army(TestWorld w, ServerPlayer p) {
        // The army is keyed by the id stored on the blade stack, not by the player, so the same
        // stack in another player's hand still names this army.
        return ShadowArmies.get(w.server).armyOf(RequiemBlade.armyId(p.m_21205_()));
    }

    @Test
    void rightClickDeploysTheArmyAsMarkedSoldiersAndSneakRightClickRecallsIt() {
        TestWorld w = TestWorld.create();
        w.player.m_21008_(InteractionHand.MAIN_HAND, requiem());
        useBlade(w, w.player, false);
        assertEquals("You have no shadows", lastBar(w.player));

        ShadowArmy.Soldier s = raised(w, w.player);
        // Kept so the test can check that recall removes this very body, not just the deployed
        // flag.
        Entity first = w.level.m_8791_(s.entityId);
        useBlade(w, w.player, true);
        assertEquals("Recalled 1 shadows", lastBar(w.player));
        assertTrue(first.m_213877_());
        assertFalse(s.deployed);
        assertNull(w.level.m_6188_().m_83500_(first.m_20149_()), "left the team");

        // The level is changed directly so the redeployed body shows the bonus: level 11 gives
        // 24.0 max health, 20% over the zombie's 20.
        s.level = 11;
        useBlade(w, w.player, false);
        assertEquals("Deployed 1 shadows", lastBar(w.player));
        // A redeploy spawns a fresh body, so it is fetched again by the soldier's current
        // entityId.
        Mob body = (Mob) w.level.m_8791_(s.entityId);
        assertEquals(s.id, ShadowData.rosterId(body));
        assertEquals(RequiemBlade.armyId(w.player.m_21205_()), ShadowData.armyId(body));
        assertEquals("baileys_shadows", w.level.m_6188_().m_83500_(body.m_20149_()).m_5758_());
        assertEquals(24.0, body.m_21133_(Attributes.f_22276_), 1e-6, "level 11: +20% health");
        assertTrue(body.f_21345_.m_148105_().stream().anyMatch(g -> g.m_26015_() instanceof ShadowAttackGoal));
        assertEquals(1, shadows(w).size());

        // Run while exactly one shadow is out, so the helper can check that the refused use
        // deployed nothing.
        anotherPlayerCannotUseTheBoundBlade(w);

        command(w, w.player, 2, "baileys necromancer max");
        CompoundTag snap = new CompoundTag();
        snap.m_128359_("id", "minecraft:zombie");
        // Twenty level-1 soldiers, each with a snapshot holding only an entity id, make 21 in all
        // at max level. Deploying 19 beside the one already out shows a cap of 20 bodies.
        for (int i = 0; i < 20; i++) army(w, w.player).add(new ShadowArmy.Soldier(UUID.randomUUID(), "minecraft:zombie", "Z" + i, 1, snap));
        useBlade(w, w.player, false);
        assertEquals("Deployed 19 shadows", lastBar(w.player), "the live one counts toward the 20 bodies");
    }

    private static void anotherPlayerCannotUseTheBoundBlade(TestWorld w) {
        ServerPlayer alex = StandInLauncher.joinPlayer(w.server, "Alex");
        // Alex holds the same blade data, so the army id matches, yet the use is refused.
        alex.m_21008_(InteractionHand.MAIN_HAND, w.player.m_21205_().m_41777_());
        useBlade(w, alex, false);
        assertEquals("This blade is bound to someone else", lastBar(alex));
        assertEquals(1, shadows(w).size());
    }

    @Test
    void theArmyIsRecalledOnOwnerDeathLogoutLostBladeAndFollowsThroughADimensionChange() {
        TestWorld w = TestWorld.create();
        ShadowArmy.Soldier s = raised(w, w.player);
        // After the owner moves to the Nether, the deployed soldier's body is found there and none
        // remain in the overworld, where shadows(w) looks.
        ServerLevel nether = w.server.m_129880_(Level.f_46429_);
        w.player.m_8999_(nether, 0, 64, 0, 0, 0);
        assertTrue(s.deployed);
        assertTrue(nether.m_8791_(s.entityId) instanceof Mob, "redeployed beside the owner");
        assertTrue(shadows(w).isEmpty());
        w.player.m_8999_(w.level, 0, 0, 0, 0, 0);

        // The blade leaves the inventory as a dropped item. The 20 ticks give the periodic check
        // time to see that the owner no longer carries it.
        ItemStack blade = w.player.m_21205_();
        w.player.m_150109_().m_36057_(blade);
        Entity dropped = w.player.m_36176_(blade, false);
        w.server.tick(20);
        assertFalse(s.deployed);
        assertEquals("Blade lost: your shadows were recalled", lastBar(w.player));
        assertTrue(shadows(w).isEmpty());

        // The same stack goes back in hand, so the army id is unchanged and a plain use deploys
        // again.
        dropped.m_146870_();
        w.player.m_21008_(InteractionHand.MAIN_HAND, blade);
        useBlade(w, w.player, false);
        assertTrue(s.deployed);
        w.server.m_6846_().m_11286_(w.player);
        assertFalse(s.deployed, "recalled at logout");

        // A fresh player object with the owner's profile is placed on the server, as on a login,
        // and handed the same blade.
        ServerPlayer dev = new ServerPlayer(w.server, w.level, w.player.m_36316_());
        w.server.m_6846_().placeNewPlayer(dev);
        dev.m_21008_(InteractionHand.MAIN_HAND, blade);
        useBlade(w, dev, false);
        assertTrue(s.deployed, "deployed again after login");
        dev.m_6469_(dev.m_269291_().m_269425_(), 1000);
        assertTrue(dev.m_21224_());
        assertFalse(s.deployed, "recalled at death");
        assertTrue(shadows(w).isEmpty());
    }

    @Test
    void aSlainSoldierIsDownedAndAStrayBodyIsPurgedWhenItJoins() {
        TestWorld w = TestWorld.create();
        ShadowArmy.Soldier s = raised(w, w.player);
        w.server.tick(21);
        Mob body = (Mob) w.level.m_8791_(s.entityId);
        // The body is saved before it dies so that a body with the same shadow data can later be
        // rebuilt with no soldier behind it.
        CompoundTag saved = new CompoundTag();
        body.m_20086_(saved);
        body.m_6469_(body.m_269291_().m_269425_(), 1000);
        // A slain body downs the soldier rather than dropping it from the army, and its health is
        // then too low to deploy.
        assertTrue(s.downed());
        assertFalse(s.deployed);
        assertEquals(s.name + " has fallen", lastBar(w.player));
        useBlade(w, w.player, false);
        assertEquals("Deployed 0 shadows", lastBar(w.player), "too weak to march");

        Optional<EntityType<?>> type = EntityType.m_20637_(saved);
        // Loading the saved tag marks the new entity as a shadow. The level refuses it, and it
        // ends up removed, off the team and not findable by UUID.
        Entity stray = type.orElseThrow().m_20615_(w.level);
        stray.m_20258_(saved);
        assertFalse(w.level.m_7967_(stray), "the join is refused");
        assertTrue(stray.m_213877_());
        assertNull(w.level.m_6188_().m_83500_(stray.m_20149_()));
        UUID id = stray.m_20148_();
        assertNull(w.level.m_8791_(id));
    }
}
