package com.evrenor

import com.evrenor.command.NoMonsCommands
import com.evrenor.config.EvreNorConfig

import net.fabricmc.api.ModInitializer

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Main entry point for the mod.
 * Loads config and registers commands.
 */
object EvreNor : ModInitializer {
    val logger: Logger = LoggerFactory.getLogger("evrenor")

    /**
     * loadConfig handles a missing, empty or unreadable file itself by writing defaults, so
     * startup does not stop on a bad config.
     */
    override fun onInitialize() {
        // Load config files
        EvreNorConfig.loadConfig()

        // Register commands
        NoMonsCommands.register()

        logger.info("NoMoreMonsInYourWorld initialized. Pokémon spawning will be disabled in configured worlds.")
    }
}
