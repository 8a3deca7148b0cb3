// Stand-in for the game, under the intermediary names this mod is compiled against: only the
// members the mod calls, and what the stand-in server needs to hold worlds, entities and players.
package net.minecraft

import com.mojang.brigadier.LiteralArgumentBuilder

/** Identifier, such as minecraft:overworld. */
class class_2960(private val id: String) {
    override fun toString() = id
}

/** RegistryKey. */
class class_5321(private val value: class_2960) {
    fun method_29177() = value
}

/** Box. */
class class_238(private val min: DoubleArray, private val max: DoubleArray) {
    fun method_1014(by: Double) = class_238(DoubleArray(3) { min[it] - by }, DoubleArray(3) { max[it] + by })
    fun contains(point: DoubleArray) = (0..2).all { point[it] in min[it]..max[it] }
}

/** Entity, a point in a world. */
open class class_1297(var world: class_1937, val pos: DoubleArray = DoubleArray(3)) {
    fun method_37908() = world
    fun method_5829() = class_238(pos, pos)
    fun method_5858(other: class_1297) = (0..2).sumOf { (pos[it] - other.pos[it]).let { d -> d * d } }
}

/** World. */
open class class_1937(private val key: class_5321) {
    val entities = mutableListOf<class_1297>()
    fun method_27983() = key
    fun method_8608() = false
    fun <T : class_1297> method_8390(type: Class<T>, box: class_238, filter: (T) -> Boolean): List<T> =
        entities.filter { type.isInstance(it) && box.contains(it.pos) }.map(type::cast).filter(filter)
}

/** ServerWorld. */
class class_3218(key: class_5321) : class_1937(key) {
    fun spawnEntity(entity: class_1297): Boolean {
        entity.world = this
        entities += entity
        return true
    }
}

/** ServerPlayerEntity; keeps the messages it is sent. */
class class_3222(world: class_1937) : class_1297(world) {
    val messages = mutableListOf<String>()
    fun method_7353(message: class_2561, overlay: Boolean) { messages += message.toString() }
}

/** Formatting. */
enum class class_124(private val code: Char) {
    field_1061('c');
    override fun toString() = "§$code"
}

/** Text. */
class class_2561(private val text: String) {
    fun method_27692(formatting: class_124) = class_2561("$formatting$text")
    override fun toString() = text
    companion object {
        @JvmStatic fun method_43470(text: String) = class_2561(text)
    }
}

/** ServerCommandSource: a player's, or the console's when player is null. */
class class_2168(private val player: class_3222?, private val level: Int, private val output: MutableList<String>) {
    fun method_9259(required: Int) = level >= required
    fun method_44023() = player
    fun method_9226(feedback: () -> class_2561, broadcast: Boolean) { output += feedback().toString() }
    fun method_9213(error: class_2561) { output += error.toString() }
}

/** CommandManager. */
object class_2170 {
    fun method_9247(name: String) = LiteralArgumentBuilder<class_2168>(name)
}
