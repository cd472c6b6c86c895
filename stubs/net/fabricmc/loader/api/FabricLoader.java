package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Fabric Loader: the game dir is run/ unless the system property gameDir names
 * another; entrypoints are read from every fabric.mod.json on the classpath.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() {
        // Fabric Loader sets the game dir at launch; the gameDir property and the run default
        // belong to this stub.
        Path dir = Path.of(System.getProperty("gameDir", "run")).resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject all = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                    if (all == null || !all.has(key)) continue;
                    for (JsonElement e : all.getAsJsonArray(key)) {
                        // Only class names with a no-arg constructor work here. Fabric also
                        // accepts Class::member references and an entry's adapter key.
                        String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                        entrypoints.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the " + key + " entrypoints", e);
        }
        return entrypoints;
    }
}
