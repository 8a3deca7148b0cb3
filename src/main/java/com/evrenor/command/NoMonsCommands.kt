/*
 * Adds an /evrenor command, limited to permission level 2, with two children: reload re-runs
 * EvreNorConfig.loadConfig, and inspect describes the Pokémon entity nearest the calling player.
 * register only hooks the registration event, so it must run before commands are built, as
 * EvreNor.onInitialize does.
 */
package com.evrenor.command

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.api.pokemon.PokemonPropertyExtractor
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.mojang.brigadier.context.CommandContext
import com.evrenor.EvreNor
import com.evrenor.config.EvreNorConfig

import java.util.Locale

import kotlin.reflect.full.memberProperties

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2561

/**
 * Registers the command tree.
 */
object NoMonsCommands {

    fun register() {
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
            dispatcher.register(
                class_2170.method_9247("evrenor")
                    .requires { source -> source.method_9259(2) } // operator permission level 2
                    .then(class_2170.method_9247("reload")
                        .executes { context -> executeReload(context) })
                    .then(class_2170.method_9247("inspect")
                        .executes { context -> executeInspect(context) })
            )
        }
    }

    /**
     * Returns 1 whether or not the reload worked; success or failure shows only in the message
     * sent back.
     */
    private fun executeReload(context: CommandContext<class_2168>): Int {
        try {
            // A false result from loadConfig throws IllegalStateException here and reaches the
            // catch below; by then the bad file has already been moved aside and defaults are
            // active.
            check(EvreNorConfig.loadConfig()) { "Config file was unreadable and has been replaced with defaults" }
            context.source.method_9226(
                { class_2561.method_43470("§aEvreNor configuration reloaded successfully!") },
                true
            )
        } catch (e: Exception) {
            context.source.method_9213(
                class_2561.method_43470("§cFailed to reload config. Check console for details.")
            )
            e.printStackTrace()
        }
        return 1
    }

    private fun executeInspect(context: CommandContext<class_2168>): Int {
        val source = context.source
        val player = source.method_44023()
        if (player == null) {
            source.method_9213(class_2561.method_43470("§cMust be run by a player."))
            return 0
        }
        val world = player.method_37908()
        // The search area is the player's bounding box grown by 32 on each side, so it is a cube
        // rather than a sphere.
        val box = player.method_5829().method_1014(32.0)
        // Every PokemonEntity in the box passes the filter; the one with the smallest method_5858
        // value against the player wins, and an empty result gives null.
        val nearestPokemon = world.method_8390(PokemonEntity::class.java, box) { true }.minByOrNull { it.method_5858(player) }

        if (nearestPokemon == null) {
            source.method_9226({ class_2561.method_43470("§cNo Pokémon found within 32 blocks.") }, false)
            return 0
        }

        val pokemon = nearestPokemon.pokemon
        val sb = StringBuilder()
        sb.appendLine("§6§l=== Pokémon Inspect ===§r")
        sb.appendLine("§eSpecies:§r ${pokemon.species.resourceIdentifier}")
        sb.appendLine("§eLevel:§r ${pokemon.level}")
        sb.appendLine("§eIsWild:§r ${pokemon.isWild}")
        sb.appendLine("§eTypes:§r ${pokemon.form.types.joinToString(", ") { it.name }}")

        // Label reading has its own try, so a failure here still lets the properties section run.
        try {
            val labels = pokemon.form.labels
            val labelsText = if (labels.isEmpty()) "§7(none)" else labels.joinToString(", ")
            sb.appendLine("§eForm Labels:§r $labelsText")
        } catch (e: Exception) {
            sb.appendLine("§eForm Labels:§r §c(error reading: ${e.message})")
        }

        sb.appendLine("§e§l--- PokemonProperties fields ---§r")

        try {
            val props = PokemonProperties()
            // Each extractor copies its part of the Pokémon into props; afterwards type is
            // overwritten with the type names joined by a bare comma.
            PokemonPropertyExtractor.ALL.forEach { extractor ->
                extractor.invoke(pokemon, props)
            }
            props.type = pokemon.form.types.joinToString(",") { it.name }

            // Null values and values whose text is blank are skipped, and names are lowercased
            // with the default locale. An exception stops the loop, but lines appended before it
            // stay in the output.
            for (prop in PokemonProperties::class.memberProperties) {
                val value = prop.get(props)
                if (value != null && value.toString().isNotBlank()) {
                    sb.appendLine("  §7${prop.name.lowercase(Locale.getDefault())}§r: $value")
                }
            }
        } catch (e: Exception) {
            sb.appendLine("§c(Error reading properties: ${e.message})")
        }

        source.method_9226({ class_2561.method_43470(sb.toString()) }, false)
        // The same text, § formatting codes included, goes to the server log under an [inspect]
        // header.
        EvreNor.logger.info("[inspect]\n" + sb.toString())
        return 1
    }
}
