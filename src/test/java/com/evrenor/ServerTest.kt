package com.evrenor

import com.evrenor.config.Config
import com.evrenor.config.EvreNorConfig
import com.evrenor.config.RestrictionConfig
import com.evrenor.config.WorldConfig
import java.io.File
import net.fabricmc.loader.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The jobs, run as lines typed into the stand-in server that the stand-in loader starts. */
class ServerTest {
    companion object {
        /**
         * Built on first use, which boots Mixin through Launcher.loader and runs the mod's
         * entrypoints before the server registers commands; every later test shares this server,
         * its worlds and its permission level.
         */
        val server by lazy { Launcher.start() }
        const val RELOADED = "§aEvreNor configuration reloaded successfully!"
        const val REFUSED = "refused by spawnEntity"
    }

    private fun run(vararg lines: String) = lines.map(server::apply)

    private fun configure(config: Config = Config()) {
        File("config/evrenor/config.json").writeText(EvreNorConfig.gson.toJson(config))
        assertEquals(RELOADED, server.apply("/evrenor reload"))
    }

    @Test
    fun startWritesTheDefaultConfigAndRegistersTheCommands() {
        File("config").deleteRecursively()
        // Starting after the config directory is deleted makes the entrypoint write the file,
        // which must equal the serialized Config() character for character.
        val started = Launcher.start()
        assertEquals(EvreNorConfig.gson.toJson(Config()), File("config/evrenor/config.json").readText())
        assertEquals(RELOADED, started.apply("/evrenor reload"))
    }

    @Test
    fun spawnFilterRefusesMatchedPokemonInListedWorldsOnly() {
        configure()
        // Under the defaults the four refused overworld cases are plain rattata and zubat, gastly
        // with types ghost,poison, and a shiny eevee, while pikachu spawns; the same rattata
        // spawns in minecraft:the_end, so rules are looked up per dimension id.
        assertEquals(
            listOf(REFUSED, REFUSED, REFUSED, REFUSED, "spawned cobblemon:pikachu", "spawned cobblemon:rattata"),
            run(
                "spawn minecraft:overworld cobblemon:rattata", "spawn minecraft:overworld cobblemon:zubat",
                "spawn minecraft:overworld cobblemon:gastly types=ghost,poison", "spawn minecraft:overworld cobblemon:eevee shiny",
                "spawn minecraft:overworld cobblemon:pikachu", "spawn minecraft:the_end cobblemon:rattata"
            )
        )
    }

    @Test
    fun disableAllSwitchesOffThePlayersSpawnerOnly() {
        configure()
        // A wild magby in the nether gets no zone input from the player's spawner, while an owned
        // one skips the spawner and goes straight to spawnEntity.
        assertEquals(
            listOf("no zone input", "spawned cobblemon:magby"),
            run("spawn minecraft:the_nether cobblemon:magby", "spawn minecraft:the_nether cobblemon:magby owned")
        )
    }

    @Test
    fun ridingIsRefusedForExcludedPokemonAndEverywhereUnderDisableAll() {
        configure()
        val refused = "ride refused\n§cRiding is disabled here!"
        // Onix is refused even when owned, and owned lapras is refused in the nether; a refusal
        // answers with the ride result and the red message sent to the player.
        assertEquals(
            listOf(refused, refused, "ride went ahead", refused),
            run(
                "ride minecraft:overworld cobblemon:onix", "ride minecraft:overworld cobblemon:onix owned",
                "ride minecraft:overworld cobblemon:lapras", "ride minecraft:the_nether cobblemon:lapras owned"
            )
        )
    }

    @Test
    fun excludeOwnedPokemonLetsOwnedOnesSpawnAndRide() {
        configure()
        assertEquals(listOf(REFUSED), run("spawn minecraft:overworld cobblemon:rattata owned"))
        val rules = RestrictionConfig(listOf("cobblemon:rattata"), excludeOwnedPokemon = true)
        // One rules object fills both positions of WorldConfig, so it does not matter which is
        // spawning and which riding.
        configure(Config(worlds = mapOf("minecraft:overworld" to WorldConfig(rules, rules))))
        assertEquals(
            listOf("spawned cobblemon:rattata", REFUSED, "ride went ahead", "ride refused\n§cRiding is disabled here!"),
            run(
                "spawn minecraft:overworld cobblemon:rattata owned", "spawn minecraft:overworld cobblemon:rattata",
                "ride minecraft:overworld cobblemon:rattata owned", "ride minecraft:overworld cobblemon:rattata"
            )
        )
    }

    @Test
    fun reloadReadsTheEditedFile() {
        configure()
        assertEquals(listOf("spawned cobblemon:pikachu"), run("spawn minecraft:overworld cobblemon:pikachu"))
        val file = File("config/evrenor/config.json")
        // This only changes anything if the default file names cobblemon:pidgey; otherwise the
        // next spawn still succeeds and the assertion fails.
        file.writeText(file.readText().replace("cobblemon:pidgey", "cobblemon:pikachu"))
        assertEquals(listOf(RELOADED, REFUSED), run("/evrenor reload", "spawn minecraft:overworld cobblemon:pikachu"))
        file.writeText("[1]")
        assertEquals("§cFailed to reload config. Check console for details.", server.apply("/evrenor reload"))
    }

    @Test
    fun inspectReportsTheNearestPokemon() {
        configure()
        // Entities keep the default position 0,0,0, the same as the player, so this pikachu is at
        // distance zero in test:inspect.
        run("spawn test:inspect cobblemon:pikachu level=12 types=electric labels=starter")
        val report = server.apply("/evrenor inspect")
        listOf("Species:§r cobblemon:pikachu", "Level:§r 12", "IsWild:§r true", "Types:§r electric",
            "Form Labels:§r starter", "§7species§r: cobblemon:pikachu", "§7type§r: electric", "§7level§r: 12")
            .forEach { assertTrue(report.contains(it), "$it in $report") }
        run("ride test:empty cobblemon:pikachu")
        assertEquals("§cNo Pokémon found within 32 blocks.", server.apply("/evrenor inspect"))
    }

    @Test
    fun commandsNeedLevelTwoAndInspectNeedsAPlayer() {
        // At level 1 the requirement hides the evrenor literal, so the dispatcher calls it
        // unknown; level stays 2 for later tests, and the console source has level 4 but no
        // player.
        assertEquals(
            listOf("permission level 1", "§cUnknown command: evrenor", "permission level 2", RELOADED, "§cMust be run by a player."),
            run("op 1", "/evrenor reload", "op 2", "/evrenor reload", "console /evrenor inspect")
        )
    }
}
