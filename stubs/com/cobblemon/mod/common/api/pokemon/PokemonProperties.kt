// Stand-in for the com.cobblemon API's PokemonProperties, and the extractors that copy a
// Pokémon's values into them.
package com.cobblemon.mod.common.api.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon

class PokemonProperties {
    var species: String? = null
    var level: Int? = null
    var shiny: Boolean? = null
    var type: String? = null
}

fun interface PokemonPropertyExtractor {
    operator fun invoke(pokemon: Pokemon, properties: PokemonProperties)

    companion object {
        val ALL = listOf(
            PokemonPropertyExtractor { pokemon, properties -> properties.species = pokemon.species.resourceIdentifier.toString() },
            PokemonPropertyExtractor { pokemon, properties -> properties.level = pokemon.level },
            PokemonPropertyExtractor { pokemon, properties -> properties.shiny = pokemon.shiny }
        )
    }
}
