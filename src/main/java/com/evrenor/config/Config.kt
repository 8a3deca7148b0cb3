package com.evrenor.config

/**
 * Written on first start and after any version mismatch.
 */
data class Config(
    val version: String = EvreNorConfig.CURRENT_VERSION,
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
