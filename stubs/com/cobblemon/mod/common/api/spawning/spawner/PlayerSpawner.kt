// Stand-in for the com.cobblemon API's spawner that follows a player: its zone input is the
// player's world, where the spawn then goes through spawnEntity.
package com.cobblemon.mod.common.api.spawning.spawner

import com.cobblemon.mod.common.api.spawning.SpawnCause
import net.minecraft.class_3218
import net.minecraft.class_3222

class SpawningZoneInput(val world: class_3218)

class PlayerSpawner(private val player: class_3222) {
    fun getZoneInput(cause: SpawnCause): SpawningZoneInput? = SpawningZoneInput(player.method_37908() as class_3218)
}
