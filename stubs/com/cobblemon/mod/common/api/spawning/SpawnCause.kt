// Stand-in for the com.cobblemon API's spawn cause: the entity a spawn happens around.
package com.cobblemon.mod.common.api.spawning

import net.minecraft.class_1297

class SpawnCause(val entity: class_1297?)
