/*
 * Renders client frames into a recording buffer and checks how shadow entities are drawn. A zombie
 * marked through ShadowMarkPayload gets a blue tint and an enlarged, translucent, full-bright
 * shell in a second render type, an unmarked zombie stays white, and the marks are dropped when
 * the client level is replaced. A shadow copy of a player must use the skin and arm shape of its
 * profile, fetched once, and the shadow dragon must carry the tint without being marked. Vertices
 * are grouped by render type, so each check picks a type and, where two entities share it, splits
 * them by the sign of x.
 */
package com.fendaza.enchantments.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.entity.ModEntities;
import com.fendaza.enchantments.network.ModNetwork;
import com.fendaza.enchantments.network.ShadowMarkPayload;
import com.fendaza.enchantments.shadow.ShadowSpawner;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.vertex.RecordingVertexConsumer.Vertex;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class ShadowRenderTest {
    private static final ResourceLocation ZOMBIE = new ResourceLocation("textures/entity/zombie.png");

    /**
     * Vertices of one render type that pass the filter; both zombies share the zombie texture and
     * so one render type, which is why callers split them by x.
     */
    private static List<Vertex> where(RecordingBufferSource frame, RenderType type, Predicate<Vertex> filter) {
        return frame.vertices(type).stream().filter(filter).toList();
    }

    /**
     * The tint test: blue above green above red, blue under 230 so plain white fails, and full
     * alpha so shell vertices at alpha 90 never pass.
     */
    private static boolean shadowBlue(Vertex v) {
        return v.b() > v.g() && v.g() > v.r() && v.b() < 230 && v.a() == 255;
    }

    @Test
    void markedZombieDrawnTintedWithShellUnmarkedPlainMarksDroppedOnLevelUnload() {
        TestWorld w = TestWorld.create();
        // The zombies stand at x = 2 and x = -2 and only the first is marked, so x > 0 selects the
        // marked one and x < 0 the plain one.
        Zombie marked = w.spawn(EntityType.ZOMBIE, 2, 0, 5);
        w.spawn(EntityType.ZOMBIE, -2, 0, 5);
        ModNetwork.sendToPlayer(new ShadowMarkPayload(marked.m_19879_()), w.player);
        Minecraft mc = Minecraft.m_91087_();
        RecordingBufferSource frame = mc.renderFrame(0F).world();

        RenderType bodyType = RenderType.entityCutoutNoCull(ZOMBIE);
        List<Vertex> body = where(frame, bodyType, v -> v.x() > 0);
        // 144 vertices for one zombie model; the shell must show the same count because it is the
        // same mesh drawn again.
        assertEquals(144, body.size());
        assertTrue(body.stream().allMatch(ShadowRenderTest::shadowBlue), body.get(0).toString());
        // faces seen head-on: the plain dark-blue body colour; edge-on faces: the light rim
        assertTrue(body.stream().anyMatch(v -> v.r() == 14 && v.g() == 28 && v.b() == 65), "head-on body colour");
        assertTrue(body.stream().anyMatch(v -> v.r() == 118 && v.g() == 175 && v.b() == 221), "rim colour");

        List<Vertex> shell = frame.vertices(RenderType.m_234338_(ZOMBIE));
        assertEquals(144, shell.size());
        // Every shell vertex is on the marked side, a fixed light blue at alpha 90 with both light
        // values at 240, whatever the light at the zombie.
        assertTrue(shell.stream().allMatch(v -> v.x() > 0 && v.r() == 138 && v.g() == 200 && v.b() == 255
                && v.a() == 90 && v.lightU() == 240 && v.lightV() == 240));
        // the shell is the same mesh enlarged around mid-height: it reaches past the body at both ends
        assertTrue(shell.stream().mapToDouble(Vertex::y).max().getAsDouble() > body.stream().mapToDouble(Vertex::y).max().getAsDouble());
        assertTrue(shell.stream().mapToDouble(Vertex::y).min().getAsDouble() < body.stream().mapToDouble(Vertex::y).min().getAsDouble());

        List<Vertex> plain = where(frame, bodyType, v -> v.x() < 0);
        assertEquals(144, plain.size());
        assertTrue(plain.stream().allMatch(v -> v.r() == 255 && v.g() == 255 && v.b() == 255));

        mc.setLevel(new ClientLevel(Level.f_46428_, w.level));   // the old client level unloads
        frame = mc.renderFrame(0F).world();
        // After the swap the marked zombie's vertices are white again in red and blue, and the
        // shell's render type is missing from the frame altogether.
        assertTrue(where(frame, bodyType, v -> v.x() > 0).stream().allMatch(v -> v.r() == 255 && v.b() == 255));
        assertFalse(frame.types().contains(RenderType.m_234338_(ZOMBIE)));
    }

    @Test
    void shadowPlayerUsesItsProfileSkinAndArmShape() {
        TestWorld w = TestWorld.create();
        ServerPlayer source = StandInLauncher.joinPlayer(w.server, "Mirror");
        Minecraft mc = Minecraft.m_91087_();
        // the profile's skin has the other arm shape than the default one for its id
        boolean slim = !"slim".equals(DefaultPlayerSkin.m_118629_(source.m_20148_()));
        // An empty metadata map means the wide model; a "model": "slim" entry selects the narrow
        // one.
        mc.m_91109_().putSkin("Mirror", new MinecraftProfileTexture("http://skins/hash", slim ? Map.of("model", "slim") : Map.of()));
        Mob shadow = ShadowSpawner.materialise(w.level, ShadowSpawner.snapshot(source), new Vec3(0, 0, 5));
        // Both values are fixed at 0F before the entity is added, so the first frame draws the
        // mesh unturned and its x extent is the model's width.
        shadow.m_146922_(0F);
        shadow.f_19859_ = 0F;
        w.level.m_7967_(shadow);
        ModNetwork.sendToPlayer(new ShadowMarkPayload(shadow.m_19879_()), w.player);

        RecordingBufferSource frame = mc.renderFrame(0F).world();
        mc.renderFrame(0F);   // a later frame reads the cached entry: no second request
        // The render type is looked up by the location the fetched skin is expected to be stored
        // under.
        ResourceLocation skin = new ResourceLocation("skins/hash");
        List<Vertex> body = frame.vertices(RenderType.entityCutoutNoCull(skin));
        assertEquals(144, body.size(), frame.types().toString());
        assertTrue(body.stream().allMatch(ShadowRenderTest::shadowBlue));
        assertEquals(144, frame.vertices(RenderType.m_234338_(skin)).size());
        // The spread along x over all body vertices: 16 px, one block, with wide arms and 14 px
        // with slim ones, since each of the two arms loses a pixel.
        double width = body.stream().mapToDouble(Vertex::x).max().getAsDouble() - body.stream().mapToDouble(Vertex::x).min().getAsDouble();
        assertEquals((slim ? 14 : 16) / 16.0, width, 1e-4);   // slim arms are 1 px narrower
        // Exactly one request for the profile across both frames shows the second frame reused the
        // cached skin.
        assertEquals(1, mc.m_91109_().requests().stream().filter(p -> p.getName().equals("Mirror")).count());
    }

    @Test
    void shadowDragonDrawnThroughTheTint() {
        TestWorld w = TestWorld.create();
        // No ShadowMarkPayload is sent here: the dragon is tinted on its own, drawn with the
        // vanilla dragon texture.
        w.spawn(ModEntities.SHADOW_DRAGON.get(), 0, 0, 20);
        RecordingBufferSource frame = Minecraft.m_91087_().renderFrame(0F).world();
        List<Vertex> dragon = frame.vertices(RenderType.entityCutoutNoCull(new ResourceLocation("textures/entity/enderdragon/dragon.png")));
        assertEquals(144, dragon.size(), frame.types().toString());
        assertTrue(dragon.stream().allMatch(ShadowRenderTest::shadowBlue));
    }
}
