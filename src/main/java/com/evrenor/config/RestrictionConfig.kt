package com.evrenor.config

/**
 * The rules for spawning or riding in one dimension. Every parameter has a default, so Gson keeps
 * the default for a field that the file leaves out.
 */
data class RestrictionConfig(
    val disallowedSpecies: List<String> = emptyList(),
    val disallowedLabels: List<String> = emptyList(),
    // Each entry is a String condition, or a List of them that must all match.
    val exclusionConditions: List<Any> = emptyList(),
    val disableAll: Boolean = false,
    val hardPurgeOnReload: Boolean = false,
    val isBlockList: Boolean = true,
    val excludeOwnedPokemon: Boolean = false
)
