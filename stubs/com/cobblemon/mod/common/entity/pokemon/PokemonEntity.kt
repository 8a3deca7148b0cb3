// Stand-in for the com.cobblemon API's Pokémon entity: a game entity holding its Pokémon, which a
// player may try to ride.
package com.cobblemon.mod.common.entity.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_1297
import net.minecraft.class_1937
import net.minecraft.class_3222

class PokemonEntity(world: class_1937, val pokemon: Pokemon) : class_1297(world) {
    fun tryRidingPokemon(player: class_3222) = true
}
