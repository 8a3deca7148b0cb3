// Stand-in for the com.cobblemon API's Pokémon: species, form, level, wild or owned, shiny.
package com.cobblemon.mod.common.pokemon

import net.minecraft.class_2960

class Species(val resourceIdentifier: class_2960)
class ElementalType(val name: String)
class FormData(val types: List<ElementalType>, val labels: Set<String>)
class Pokemon(val species: Species, val form: FormData, val level: Int, val shiny: Boolean, val isWild: Boolean)
