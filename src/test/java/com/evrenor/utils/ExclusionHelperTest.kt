/*
 * Checks ExclusionHelper.isPokemonExcluded against one wild level-15 Pikachu, electric and fairy
 * with the label starter, in plain and shiny forms, using species and label lists and string
 * conditions built through excluded.
 */
package com.evrenor.utils

import com.cobblemon.mod.common.pokemon.ElementalType
import com.cobblemon.mod.common.pokemon.FormData
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import com.evrenor.config.RestrictionConfig
import net.minecraft.class_2960
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ExclusionHelperTest {
    private val pikachu = pokemon(false)
    private val shinyPikachu = pokemon(true)

    private fun pokemon(shiny: Boolean) =
        Pokemon(Species(class_2960("cobblemon:pikachu")), FormData(listOf(ElementalType("electric"), ElementalType("fairy")), setOf("starter")), 15, shiny, true)

    private fun excluded(vararg conditions: Any, pokemon: Pokemon = pikachu) =
        ExclusionHelper.isPokemonExcluded(pokemon, RestrictionConfig(exclusionConditions = conditions.toList()))

    @Test
    fun speciesAndLabelLists() {
        assertEquals(true, ExclusionHelper.isPokemonExcluded(pikachu, RestrictionConfig(listOf("cobblemon:pikachu"))))
        assertEquals(true, ExclusionHelper.isPokemonExcluded(pikachu, RestrictionConfig(disallowedLabels = listOf("starter"))))
        assertEquals(false, ExclusionHelper.isPokemonExcluded(pikachu, RestrictionConfig(listOf("cobblemon:raichu"), listOf("legendary"))))
    }

    @Test
    fun keyValueConditionsMatchAsSubstrings() {
        // Level 15 contains 5 but not 7, so level:5 matches and level=7 does not; TYPE = Fairy
        // matches despite case and spaces.
        assertEquals(listOf(true, true, false), listOf(excluded("level:5"), excluded("TYPE = Fairy"), excluded("level=7")))
    }

    @Test
    fun bareWordsMatchTheSpeciesOrATrueProperty() {
        // A bare word matches the species id regardless of case, or a property such as shiny when
        // it is true.
        assertEquals(
            listOf(true, false, true),
            listOf(excluded("COBBLEMON:PIKACHU"), excluded("legendary=true"), excluded("shiny", pokemon = shinyPikachu))
        )
    }

    @Test
    fun nestedListNeedsEveryEntry() {
        val both = listOf("type=electric", "shiny=true")
        // Within the nested list both entries must hold, but top-level entries are alternatives:
        // level:1 alone matches level 15.
        assertEquals(listOf(false, true, true), listOf(excluded(both), excluded(both, pokemon = shinyPikachu), excluded(both, "level:1")))
    }
}
