package com.fendaza.enchantments;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.fml.loading.StandInLauncher;

/** Test helper: the mod loaded by the stand-in loader, a fresh server with an overworld and one player. */
public final class TestWorld {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;

    private TestWorld() {
        try {
            server = StandInLauncher.startServer(Files.createTempDirectory("server"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        level = server.m_129783_();
        player = StandInLauncher.joinPlayer(server, "Dev");
    }

    public static TestWorld create() {
        return new TestWorld();
    }

    /** Adds a new entity of the type at the position, as a spawn would. */
    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_6034_(x, y, z);
        level.m_7967_(entity);
        return entity;
    }

    /** A stack of the item with the enchantments given as (enchantment, level) pairs. */
    public static ItemStack enchanted(Item item, Object... enchantmentsAndLevels) {
        ItemStack stack = new ItemStack(item);
        Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
        for (int i = 0; i < enchantmentsAndLevels.length; i += 2) {
            enchantments.put((Enchantment) enchantmentsAndLevels[i], (Integer) enchantmentsAndLevels[i + 1]);
        }
        EnchantmentHelper.m_44865_(enchantments, stack);
        return stack;
    }
}
