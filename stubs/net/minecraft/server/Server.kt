// Stand-in for the game's server: worlds by dimension id, one player with a permission level and
// a Pokémon spawner, and a console that runs one typed line and answers what it did.
package net.minecraft.server

import com.cobblemon.mod.common.api.spawning.SpawnCause
import com.cobblemon.mod.common.api.spawning.spawner.PlayerSpawner
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.ElementalType
import com.cobblemon.mod.common.pokemon.FormData
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.CommandSyntaxException
import java.util.function.Function
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.minecraft.class_2168
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5321

class Server : Function<String, String> {
    private val worlds = mutableMapOf<String, class_3218>()
    private val player = class_3222(world("minecraft:overworld"))
    private val spawner = PlayerSpawner(player)
    private val dispatcher = CommandDispatcher<class_2168>()
    private var level = 4

    init {
        // The callbacks get null for registry access and environment here, where Fabric passes the
        // real registry access and registration environment.
        CommandRegistrationCallback.EVENT.listeners.forEach { it.register(dispatcher, null, null) }
    }

    private fun world(id: String) = worlds.getOrPut(id) { class_3218(class_5321(class_2960(id))) }

    /**
     * `/<command>` as the player, `console /<command>`, `op <level>`, and
     * `spawn|ride <dimension id> <species id> [level=N] [shiny] [owned] [types=a,b] [labels=a,b]`.
     */
    override fun apply(line: String): String {
        val words = line.trim().split(Regex("\\s+"))
        return when (words[0]) {
            "op" -> "permission level ${words[1].toInt().also { level = it }}"
            "console" -> command(line.trim().substringAfter(' '), null)
            "spawn", "ride" -> {
                val world = world(words[1])
                player.world = world
                val entity = PokemonEntity(world, pokemon(words.drop(2)))
                if (words[0] == "ride") ride(entity)
                else if (!entity.pokemon.isWild) spawn(world, entity)
                else spawner.getZoneInput(SpawnCause(player))?.let { spawn(it.world, entity) } ?: "no zone input"
            }
            else -> if (line.startsWith("/")) command(line, player) else "unknown line: $line"
        }
    }

    private fun command(line: String, by: class_3222?): String {
        val output = mutableListOf<String>()
        try {
            dispatcher.execute(line.removePrefix("/"), class_2168(by, if (by == null) 4 else level, output))
        } catch (e: CommandSyntaxException) {
            output += "§c${e.message}"
        }
        return output.joinToString("\n")
    }

    private fun pokemon(args: List<String>): Pokemon {
        val options = args.drop(1).associate { it.substringBefore('=') to it.substringAfter('=', "") }
        fun list(key: String) = options[key]?.split(',').orEmpty()
        val form = FormData(list("types").map(::ElementalType), list("labels").toSet())
        return Pokemon(Species(class_2960(args[0])), form, options["level"]?.toInt() ?: 5, "shiny" in options, "owned" !in options)
    }

    private fun spawn(world: class_3218, entity: PokemonEntity) =
        if (world.spawnEntity(entity)) "spawned ${entity.pokemon.species.resourceIdentifier}" else "refused by spawnEntity"

    private fun ride(entity: PokemonEntity): String {
        player.messages.clear()
        val answer = if (entity.tryRidingPokemon(player)) "ride went ahead" else "ride refused"
        return (listOf(answer) + player.messages).joinToString("\n")
    }
}
