/*
 * Decides whether a Pokemon falls under a RestrictionConfig's exclusions. isPokemonExcluded tries
 * the cheap checks first: the species identifier, then the form labels. Only if conditions are
 * configured does it fill a PokemonProperties from the Pokemon. It then flattens that into a map
 * from lowercased property name to string, and tests each condition against the map with
 * checkCondition. The property list is read by reflection once and reused on every call.
 */
package com.evrenor.utils

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.api.pokemon.PokemonPropertyExtractor
import com.cobblemon.mod.common.pokemon.Pokemon
import com.evrenor.config.RestrictionConfig
import java.util.Locale
import kotlin.reflect.full.memberProperties

object ExclusionHelper {

    fun isPokemonExcluded(pokemon: Pokemon, config: RestrictionConfig): Boolean {
        val speciesId = pokemon.species.resourceIdentifier.toString()
        if (config.disallowedSpecies.contains(speciesId)) return true

        val labels = pokemon.form.labels
        if (config.disallowedLabels.any { labels.contains(it) }) return true

        // Skips the property extraction and reflection work when there are no conditions to
        // evaluate.
        if (config.exclusionConditions.isEmpty()) return false
        
        val propertyMap = toPropertyMap(createDynamicProperties(pokemon))

        // A plain string is a single condition; a list matches only when every entry matches
        return config.exclusionConditions.any { condition ->
            when (condition) {
                is String -> checkCondition(condition, propertyMap)
                is List<*> -> condition.all { it is String && checkCondition(it, propertyMap) }
                else -> false
            }
        }
    }

    /**
     * Reflection runs once, on first use of the object; the lowercased names of these properties
     * become the only keys checkCondition can match.
     */
    private val PROPERTY_KEYS = PokemonProperties::class.memberProperties.toList()

    private fun checkCondition(condition: String, propertyMap: Map<String, String>): Boolean {
        // The first ':' or '=' splits key from value; "type:fire" gives key "type" and value
        // "fire", which matches "fire,flying" because it is a substring test that ignores case.
        val separatorIndex = condition.indexOfAny(charArrayOf(':', '='))
        
        if (separatorIndex != -1) {
            val key = condition.substring(0, separatorIndex).trim().lowercase(Locale.getDefault())
            val value = condition.substring(separatorIndex + 1).trim()
            
            // An unknown key falls through, and the whole condition string is then tried as a
            // species or a flag.
            if (propertyMap.containsKey(key)) {
                return propertyMap[key]?.contains(value, ignoreCase = true) ?: false
            }
        }
 
        if (propertyMap["species"]?.equals(condition, ignoreCase = true) == true) return true

        // A bare flag such as "shiny" matches only when that property reads "true"; unknown names
        // give false.
        return propertyMap[condition.lowercase(Locale.getDefault())]?.equals("true", ignoreCase = true) ?: false
    }

    private fun toPropertyMap(properties: PokemonProperties): Map<String, String> {
        val map = mutableMapOf<String, String>()
        for (prop in PROPERTY_KEYS) {
            val key = prop.name.lowercase(Locale.getDefault())
            val value = prop.get(properties)
            // Null properties become empty strings so every reflected key is present in the map.
            map[key] = value?.toString() ?: ""
        }
        return map
    }

    private fun createDynamicProperties(pokemon: Pokemon): PokemonProperties {
        val properties = PokemonProperties()
        PokemonPropertyExtractor.ALL.forEach { it(pokemon, properties) }
        // Overwrites the extracted type with all form types joined by commas, so a condition can
        // match any one of them.
        properties.type = pokemon.form.types.joinToString(",") { it.name }
        return properties
    }
}
