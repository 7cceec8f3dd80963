package com.fendaza.enchantments.shadow;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.enchantment.ModEnchantments;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Shared steps of the shadow tests, as a player would take them. */
final class ShadowFixture {
    private ShadowFixture() {}

    static ItemStack requiem() {
        return TestWorld.enchanted(Items.DIAMOND_SWORD, ModEnchantments.REQUIEM.get(), 1);
    }

    /** The player, holding the stack, finishes off the victim with a melee hit. */
    static void kill(ServerPlayer player, ItemStack weapon, LivingEntity victim) {
        player.m_21008_(InteractionHand.MAIN_HAND, weapon);
        victim.m_21153_(0.5F);
        player.m_5706_(victim);
    }

    /** The victim slain by the player with what is in the main hand; answers the remnant it left (or null). */
    static ShadowRemnant slay(TestWorld w, ServerPlayer player, LivingEntity victim) {
        kill(player, player.m_21205_(), victim);
        return remnants(w).stream().filter(r -> r.m_20182_().equals(victim.m_20182_())).findFirst().orElse(null);
    }

    private static int spot;

    /** A zombie of the given max health, each at its own spot. */
    static Zombie zombie(TestWorld w, double maxHealth) {
        Zombie z = w.spawn(EntityType.ZOMBIE, 2 + (++spot % 50) * 0.1, 0, 0);
        z.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(maxHealth);
        return z;
    }

    static List<ShadowRemnant> remnants(TestWorld w) {
        return w.level.entities().stream().filter(e -> e instanceof ShadowRemnant && !e.m_213877_())
                .map(e -> (ShadowRemnant) e).toList();
    }

    static List<Mob> shadows(TestWorld w) {
        return w.level.entities().stream().filter(e -> e instanceof Mob m && ShadowData.isShadow(m) && !m.m_213877_())
                .map(e -> (Mob) e).toList();
    }

    /** Sneak-right-click on the remnant with what is in the main hand. */
    static void arise(ServerPlayer player, ShadowRemnant remnant) {
        player.m_20260_(true);
        player.m_36157_(remnant, InteractionHand.MAIN_HAND);
        player.m_20260_(false);
    }

    /** Right-click with the main-hand item (sneaking or not), after the blade's cooldown has passed. */
    static void useBlade(TestWorld w, ServerPlayer player, boolean sneak) {
        w.server.tick(21);
        player.m_20260_(sneak);
        player.f_8941_.m_6261_(player, player.m_9236_(), player.m_21205_(), InteractionHand.MAIN_HAND);
        player.m_20260_(false);
    }

    static int command(TestWorld w, ServerPlayer player, int permission, String line) {
        return w.server.runCommand(new CommandSourceStack(player, w.server, permission, player.m_6302_()), line);
    }

    static final String ZOMBIE = EntityType.ZOMBIE.m_20676_().getString();

    static String lastBar(ServerPlayer player) {
        List<net.minecraft.network.chat.Component> bar = player.actionBarMessages();
        return bar.isEmpty() ? "" : bar.get(bar.size() - 1).getString();
    }
}
