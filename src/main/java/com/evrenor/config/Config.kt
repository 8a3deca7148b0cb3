package com.evrenor.config

/**
 * Written on first start and after any version mismatch. version must equal CURRENT_VERSION in
 * EvreNorConfig, or every load is treated as old and reset to these defaults.
 */
data class Config(
    val version: String = "1.0.3",
    val worlds: Map<String, WorldConfig> = mapOf(
        "minecraft:overworld" to WorldConfig(
            RestrictionConfig(
                listOf("cobblemon:rattata", "cobblemon:pidgey"),
                emptyList(),
                listOf("cobblemon:zubat", "type=ghost", "shiny=true"),
                false,
                true
            ),
            RestrictionConfig(
                listOf("cobblemon:onix"),
                emptyList(),
                listOf("legendary=true"),
                false,
                false
            )
        ),
        "minecraft:the_nether" to WorldConfig(
            RestrictionConfig(
                disableAll = true,
                hardPurgeOnReload = true
            ),
            RestrictionConfig(
                disableAll = true,
                hardPurgeOnReload = false
            )
        )
    )
)
