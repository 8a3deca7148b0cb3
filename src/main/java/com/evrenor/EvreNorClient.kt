package com.evrenor

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
object EvreNorClient : ClientModInitializer {
    /**
     * Empty: all config loading and command registration happen in EvreNor.
     */
    override fun onInitializeClient() = Unit
}
