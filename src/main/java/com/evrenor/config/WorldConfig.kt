/*
 * Groups the spawning and riding restriction settings, with different list-mode defaults.
 */
package com.evrenor.config

data class WorldConfig(
    val spawning: RestrictionConfig = RestrictionConfig(isBlockList = true),
    val riding: RestrictionConfig = RestrictionConfig(isBlockList = false)
)
