package com.ixletec.airdrop;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixletec.airdrop.config.DropsConfig;
import com.ixletec.airdrop.data.ActiveDrop;
import com.ixletec.airdrop.data.DropDefinition;
import com.ixletec.airdrop.data.DropItem;
import com.ixletec.airdrop.entity.AirdropEntity;
import com.ixletec.airdrop.manager.DropManager;

import host.Host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Boots the host console on a fresh game dir with an empty drop list, as the tests' common ground. */
abstract class HostTest {
    @TempDir Path dir;
    Host host;
    class_3222 op;

    @BeforeEach
    void boot() throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(config(), "{\"drops\": []}");
        System.setProperty("gameDir", dir.toString());
        host = Host.boot();
        op = host.player;
    }

    @AfterEach
    void cancelActiveDrops() {
        for (ActiveDrop d : List.copyOf(DropManager.getActiveDrops())) DropManager.cancelDrop(host.server, d.activeId);
    }

    Path config() { return dir.resolve("config/ixletec-airdrop.json"); }

    void run(String... lines) { for (String line : lines) host.line(line); }

    static String last(List<String> messages) { return messages.isEmpty() ? "" : messages.get(messages.size() - 1); }

    /** The first drop as the config file on disk holds it. */
    JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(config())).getAsJsonObject().getAsJsonArray("drops").get(0).getAsJsonObject();
    }

    /** A drop saved in the config with one pool item per id (count 1). */
    static DropDefinition newDrop(String... itemIds) {
        DropDefinition def = new DropDefinition("Caja");
        for (String id : itemIds) def.addItem(new DropItem(id, 1));
        DropsConfig.addDrop(def);
        return def;
    }

    ActiveDrop launch(DropDefinition def) {
        ActiveDrop drop = DropManager.spawnDrop(host.server, def.id, op);
        host.server.tick();
        return drop;
    }

    AirdropEntity airdrop() {
        return (AirdropEntity) host.world.entities().stream().filter(e -> e instanceof AirdropEntity).findFirst().orElseThrow();
    }

    /** Ticks until the chest has landed and its landing ticks are over. */
    void land() {
        for (int i = 0; i < 400 && !airdrop().isIdle(); i++) host.server.tick();
    }
}
