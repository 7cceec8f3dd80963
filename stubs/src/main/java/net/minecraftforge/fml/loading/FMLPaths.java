// Stand-in for the loader's FMLPaths: game and config folders, settable by the host.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private static Path gameDir = Paths.get(System.getProperty("standin.gamedir", "run")).toAbsolutePath();
    private static Path configDir;

    /** Points GAMEDIR at the given folder and CONFIGDIR at its config/ subfolder. */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
        configDir = null;
    }

    public void set(Path path) {
        if (this == GAMEDIR) setGameDir(path);
        else configDir = path.toAbsolutePath();
    }

    public Path get() {
        Path p = this == GAMEDIR ? gameDir : (configDir != null ? configDir : gameDir.resolve("config"));
        try {
            Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }
}
