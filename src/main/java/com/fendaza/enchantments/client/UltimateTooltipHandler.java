/*
 * Rewrites item tooltips for enchantments registered under the baileys_enchantments namespace. For
 * each one, it finds the tooltip line whose text equals the enchantment's displayed name. It
 * restyles that line if Ultimates marks the enchantment ultimate, showing secret ones in red,
 * either static or shimmering depending on SecretReveal. While details are shown it inserts a
 * description line below the name; otherwise a single hint line is appended. The shimmer reads the
 * clock each time a tooltip is built, so its colours shift between builds.
 */
package com.fendaza.enchantments.client;

import com.fendaza.enchantments.util.SecretReveal;
import com.fendaza.enchantments.util.Secrets;
import com.fendaza.enchantments.util.Ultimates;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "baileys_enchantments", value = Dist.CLIENT)
public class UltimateTooltipHandler {

    private static final Style ULTIMATE_STYLE = Style.f_131099_
            .m_131148_(TextColor.m_131266_(0xFF85C2))
            .m_131136_(true);
    /** Secret enchantment names animate between these in the tooltip. */
    private static final int SECRET_RED = 0xE0293A;
    /**
     * Peak colour of the shimmer; lerpColor moves toward it as the wave rises.
     */
    private static final int SECRET_RED_BRIGHT = 0xFF8080;

    private static final Style DESC_STYLE = Style.f_131099_
            .m_131148_(TextColor.m_131266_(0xAAAAAA))
            .m_131155_(true);

    private static final Style HINT_STYLE = Style.f_131099_
            .m_131148_(TextColor.m_131266_(0x6A6A78))
            .m_131155_(true);

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(event.getItemStack());
        // Returns early for unenchanted items, so no hint line is added either.
        if (enchantments.isEmpty()) return;

        List<Component> tooltip = event.getToolTip();
        boolean details = detailsShown();
        boolean anyOurs = false;

        for (Enchantment ench : enchantments.keySet()) {
            ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(ench);
            // Skips enchantments with no registry key or from another namespace; only the
            // remaining ones set anyOurs.
            if (key == null || !key.m_135827_().equals("baileys_enchantments")) continue;
            anyOurs = true;
            boolean ultimate = Ultimates.isUltimate(ench);

            // Built from namespace and path, e.g. baileys_enchantments:foo gives
            // enchantment.baileys_enchantments.foo. The description key appends .desc to it.
            String translationKey = "enchantment." + key.m_135827_() + "." + key.m_135815_();
            int level = enchantments.get(ench);
            Component namedComponent = ench.m_44700_(level);
            // Matching is by plain text, so a line must read exactly as ench.m_44700_(level)
            // renders it. If the line reads differently, nothing is restyled or inserted for this
            // enchantment.
            String plainName = namedComponent.getString();

            for (int i = 0; i < tooltip.size(); i++) {
                if (!tooltip.get(i).getString().equals(plainName)) continue;

                // The replacement is built from the translation key alone, without the level used
                // to find the line.
                if (ultimate) {
                    // secret enchantments get their own red name, other ultimates the ultimate style
                    tooltip.set(i, Secrets.isSecret(ench) ? secretName(translationKey)
                            : Component.m_237115_(translationKey).m_130948_(ULTIMATE_STYLE));
                }
                if (details) {
                    // Inserting at i + 1 puts the description directly under its name. The loop
                    // breaks right after, so the shifted indices are never read in this pass.
                    tooltip.add(i + 1, description(ench, translationKey));
                }
                // Only the first matching line is handled for each enchantment.
                break;
            }
        }

        // hint to hold Shift for descriptions
        if (anyOurs && !details) {
            // Appended once at the end, however many of this namespace's enchantments the item
            // has.
            tooltip.add(Component.m_237115_("baileys_enchantments.tooltip.hold_shift").m_130948_(HINT_STYLE));
        }
    }

    /** Description line: set-locked secrets show the description in red followed
     *  by a needs-set note; everything else uses the plain description style. */
    private static Component description(Enchantment ench, String translationKey) {
        Component real = Component.m_237115_(translationKey + ".desc");
        // isSetLocked reads the local player's worn armor, so the same item can show either form
        // depending on what is equipped.
        if (!isSetLocked(ench)) {
            return real.m_6881_().m_130948_(DESC_STYLE);
        }
        // Red description, two spaces, then the needs-set note in red; each lambda adjusts the
        // style of its own component.
        return Component.m_237119_()
                .m_7220_(real.m_6881_().m_130938_(s -> s.m_178520_(SECRET_RED).m_178524_(true)))
                .m_7220_(Component.m_237113_("  "))
                .m_7220_(Component.m_237115_("baileys_enchantments.secret.needs_set")
                        .m_130938_(s -> s.m_178520_(SECRET_RED).m_131155_(true)));
    }

    /** Descriptions are shown while Shift is held. */
    private static boolean detailsShown() {
        return Screen.m_96638_();
    }

    /** True if this is an armor-category secret and the local player does not
     *  have it on every armor piece. False for non-secret or non-armor
     *  enchantments. */
    private static boolean isSetLocked(Enchantment ench) {
        if (!Secrets.isSecret(ench)) return false;
        if (ench.f_44672_ != EnchantmentCategory.ARMOR) return false;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return true; // no wielder to measure: assume locked
        // Any armor slot whose item lacks the enchantment (level 0 or less) makes it locked; all
        // four pieces must carry it.
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            if (EnchantmentHelper.m_44843_(ench, player.m_6844_(slot)) <= 0) return true;
        }
        return false;
    }

    /**
     * Declared below its use in isSetLocked. As a static field it is initialised during class
     * load, before any event handler can reach that loop.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /** Unrevealed: static red name. Revealed: per-character colour wave between
     *  the two reds. */
    private static Component secretName(String translationKey) {
        // Until SecretReveal reports the secret revealed on this client, the name is a single
        // static red component.
        if (!SecretReveal.isRevealedClient()) {
            return Component.m_237115_(translationKey)
                    .m_130938_(s -> s.m_178520_(SECRET_RED).m_178524_(true));
        }
        return shimmer(Component.m_237115_(translationKey).getString());
    }

    private static Component shimmer(String name) {
        MutableComponent out = Component.m_237119_();
        long now = System.currentTimeMillis();
        for (int i = 0; i < name.length(); i++) {
            // phase shifts per character so the colour travels along the name
            double phase = now / 400.0 - i * 0.45;
            // Maps the sine from -1..1 to 0..1 before the cube below.
            float t = (float) ((Math.sin(phase) + 1.0) / 2.0);
            t = t * t * t;                          // mostly the base red, brief bright peaks
            // Example: a mapped value of 0.5 cubes to 0.125. The red channel then moves from 0xE0
            // (224) toward 0xFF (255) to give round(224 + 31·0.125) = 228.
            int color = lerpColor(SECRET_RED, SECRET_RED_BRIGHT, t);
            // Each character becomes its own component so it can carry its own colour.
            out = out.m_7220_(Component.m_237113_(String.valueOf(name.charAt(i)))
                    .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(color)).m_131136_(true)));
        }
        return out;
    }

    private static int lerpColor(int from, int to, float t) {
        // Unpacks 0xRRGGBB into channels; no alpha byte is read or written.
        int fr = (from >> 16) & 0xFF, fg = (from >> 8) & 0xFF, fb = from & 0xFF;
        int tr = (to >> 16) & 0xFF, tg = (to >> 8) & 0xFF, tb = to & 0xFF;
        // With t in 0..1 each rounded channel stays between its endpoints, so the repacked value
        // needs no masking.
        int r = Math.round(fr + (tr - fr) * t);
        int g = Math.round(fg + (tg - fg) * t);
        int b = Math.round(fb + (tb - fb) * t);
        return (r << 16) | (g << 8) | b;
    }
}
