package com.cobblemon.mod.common.entity.pokemon;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1937;

/** Stand-in for Cobblemon's PokemonEntity: species, level, the other spawn properties and forced aspects. */
public class PokemonEntity extends class_1297 {
    public final String species;
    public int level = 1;
    public final Map<String, String> properties = new LinkedHashMap<>();
    private Set<String> forcedAspects = new HashSet<>();

    public PokemonEntity(class_1937 world, String species) {
        // Null entity type; Cobblemon's entity wraps a Pokemon, not a species name.
        super(null, world);
        this.species = species;
    }

    public Set<String> getForcedAspects() { return forcedAspects; }
    public void setForcedAspects(Set<String> aspects) { forcedAspects = aspects; }
}
