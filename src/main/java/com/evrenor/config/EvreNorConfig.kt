/*
 * Keeps the mod's settings in config/evrenor/config.json, resolved against the working directory,
 * and in the config property that other code reads. loadConfig is the entry point: it writes
 * defaults when the file is missing or empty, backs up and replaces a file whose version differs
 * from CURRENT_VERSION, parses a matching file, and moves an unreadable one aside before writing
 * defaults.
 */
package com.evrenor.config

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonParser

import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.nio.file.Files
import java.nio.file.StandardCopyOption

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object EvreNorConfig {
    private const val MOD_ID = "evrenor"
    /**
     * Config's default version; a file with any other version, or none (read as "0.0.0"), is
     * backed up and replaced with defaults.
     */
    const val CURRENT_VERSION = "1.0.3"

    private val logger: Logger = LoggerFactory.getLogger("${MOD_ID}-config")
    val gson: Gson = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()

    private val configDir = File("config/${MOD_ID}")
    private val configFile = File(configDir, "config.json")

    var config: Config = Config()
        private set

    /**
     * Returns false when the file could not be read and was replaced with defaults.
     */
    fun loadConfig(): Boolean {
        if (!configDir.exists()) configDir.mkdirs()

        // On this path config is not reassigned, so it keeps whatever it held before, while the
        // file gets defaults.
        if (!configFile.exists() || configFile.length() == 0L) {
            logger.info("Config file not found. Creating default.")
            saveConfig(Config())
            return true
        }

        try {
            FileReader(configFile).use { reader ->
                val jsonElement = JsonParser.parseReader(reader)

                // Anything other than a JSON object, e.g. a bare array, is moved aside and
                // replaced with defaults below, once the reader is closed.
                if (jsonElement == null || !jsonElement.isJsonObject) throw JsonParseException("Config is not a JSON object")

                val json = jsonElement.asJsonObject
                // A missing version reads as "0.0.0"; a version holding a JSON object throws and
                // lands in the catch below.
                val fileVersion = json.get("version")?.asString ?: "0.0.0"

                // This is an exact string match, so both "1.0.2" and "1.0.4" take this branch; for
                // "1.0.2" the file is copied to config_v1.0.2.json.bak before defaults overwrite
                // it.
                if (fileVersion != CURRENT_VERSION) {
                    logger.warn("Old config version ($fileVersion) detected. Backing up and updating to $CURRENT_VERSION.")
                    backupOldConfig(fileVersion)
                    config = Config()
                    saveConfig(config)
                } else {
                    config = gson.fromJson(json, Config::class.java)
                }
            }
            return true
        } catch (e: Exception) {
            logger.error("Failed to load config.", e)
            handleCorruptedConfig()
            return false
        }
    }

    /**
     * Write errors are only logged, so loadConfig still reports success when defaults could not be
     * saved.
     */
    private fun saveConfig(configToSave: Config) {
        try {
            FileWriter(configFile).use { gson.toJson(configToSave, it) }
        } catch (e: Exception) {
            logger.error("Failed to save config!", e)
        }
    }

    private fun backupOldConfig(oldVersion: String) {
        val backupFile = File(configDir, "config_v$oldVersion.json.bak")
        try {
            Files.copy(configFile.toPath(), backupFile.toPath(), StandardCopyOption.REPLACE_EXISTING)
        } catch (e: Exception) {
            logger.error("Failed to backup old config!", e)
        }
    }

    private fun handleCorruptedConfig() {
        // The millisecond suffix keeps each failed file separate; if the move fails, that is
        // ignored and saveConfig overwrites the file in place.
        val brokenFile = File("${configFile.absolutePath}.broken.${System.currentTimeMillis()}")
        try {
            Files.move(configFile.toPath(), brokenFile.toPath(), StandardCopyOption.REPLACE_EXISTING)
        } catch (_: Exception) {}
        config = Config()
        saveConfig(config)
    }
}
