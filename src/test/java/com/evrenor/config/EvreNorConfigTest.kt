/*
 * Checks how EvreNorConfig.loadConfig handles config/evrenor/config.json when it is absent,
 * current, outdated, unparseable or empty, comparing the file afterwards with the serialized
 * defaults and the in-memory config. clean runs before each test, and the loops redo it or
 * overwrite the file between cases.
 */
package com.evrenor.config

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class EvreNorConfigTest {
    private val dir = File("config/evrenor")
    private val file = File(dir, "config.json")
    private val defaults = EvreNorConfig.gson.toJson(Config())

    @BeforeEach
    fun clean() {
        dir.deleteRecursively()
        dir.mkdirs()
    }

    @Test
    fun missingFileGetsDefaultsAndAValidFileIsReadWithDefaultsForLeftOutFields() {
        EvreNorConfig.loadConfig()
        assertEquals(defaults, file.readText())
        file.writeText("""{"version": "1.0.3", "worlds": {"a:b": {"spawning": {"disallowedSpecies": ["x:y"], "exclusionConditions": ["shiny", ["type=fire", "level:5"]]}}}}""")
        EvreNorConfig.loadConfig()
        val world = EvreNorConfig.config.worlds.getValue("a:b")
        assertEquals(RestrictionConfig(listOf("x:y"), exclusionConditions = listOf("shiny", listOf("type=fire", "level:5"))), world.spawning)
        // The left-out riding section loads with isBlockList false, not as plain RestrictionConfig
        // defaults, where isBlockList is true.
        assertEquals(RestrictionConfig(isBlockList = false), world.riding)
    }

    @Test
    fun otherOrAbsentVersionIsBackedUpAndReplaced() {
        // The backup name takes the old version, and a file without one is backed up as v0.0.0.
        for ((json, backup) in listOf("""{"version": "1.0.2"}""" to "config_v1.0.2.json.bak", "{}" to "config_v0.0.0.json.bak")) {
            file.writeText(json)
            EvreNorConfig.loadConfig()
            assertEquals(json, File(dir, backup).readText())
            assertEquals(defaults, file.readText())
            assertEquals(Config(), EvreNorConfig.config)
        }
    }

    @Test
    fun malformedOrNonObjectFileIsMovedAsideAndReplaced() {
        // A truncated object and a valid non-object array take the same path; single demands
        // exactly one config.json.broken.* file.
        for (json in listOf("""{"version": """, "[1]")) {
            clean()
            file.writeText(json)
            EvreNorConfig.loadConfig()
            assertEquals(json, dir.listFiles()!!.single { it.name.startsWith("config.json.broken.") }.readText())
            assertEquals(defaults, file.readText())
            assertEquals(Config(), EvreNorConfig.config)
        }
    }

    @Test
    fun emptyFileGetsDefaultsButKeepsTheConfigInMemory() {
        file.writeText("""{"version": "1.0.3", "worlds": {}}""")
        EvreNorConfig.loadConfig()
        file.writeText("")
        EvreNorConfig.loadConfig()
        assertEquals(defaults, file.readText())
        // Empty worlds shows the config from the first load survived, while the file on disk was
        // still rewritten with defaults.
        assertFalse(EvreNorConfig.config.worlds.isNotEmpty())
    }
}
