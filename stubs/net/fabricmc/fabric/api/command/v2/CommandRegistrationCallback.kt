// Stand-in for Fabric API's command registration event, which the server fires with its dispatcher.
package net.fabricmc.fabric.api.command.v2

import com.mojang.brigadier.CommandDispatcher
import net.minecraft.class_2168

fun interface CommandRegistrationCallback {
    // registryAccess and environment are unused by this mod and stay untyped.
    fun register(dispatcher: CommandDispatcher<class_2168>, registryAccess: Any?, environment: Any?)

    companion object {
        @JvmField val EVENT = Event<CommandRegistrationCallback>()
    }
}

class Event<T> {
    val listeners = mutableListOf<T>()
    fun register(listener: T) { listeners += listener }
}
