// Stand-in for Minecraft's Registries (class_7923): the item registry, holding the items the mod
// names and a few vanilla ones. An unknown id gives the default item, air.
package net.minecraft;

public final class class_7923 {
    private class_7923() {}

    public static final class_7922<class_1792> field_41178 = new class_7922<>(new class_2960("minecraft", "air"), class_1792::new,
            "minecraft:air", "minecraft:diamond", "minecraft:emerald", "minecraft:iron_ingot", "minecraft:gold_ingot",
            "minecraft:experience_bottle", "cobblemon:poke_ball", "cobblemon:great_ball", "cobblemon:ultra_ball",
            "cobblemon:quick_poke_ball", "cobblemon:huge_poke_bag", "cobblemon:rare_candy", "fwaystones:waystone");
}
