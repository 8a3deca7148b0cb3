// Stand-in for the Fabric loader: reads fabric.mod.json, boots sponge-mixin with the mixin config
// it names, loads the game, Fabric, Brigadier, com.cobblemon and the mod through one class loader
// that passes each class through the Mixin transformer, calls the main entrypoint and starts the
// stand-in server, which reads lines from standard input.
package net.fabricmc.loader

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URL
import java.util.function.Function
import org.objectweb.asm.ClassReader
import org.objectweb.asm.tree.ClassNode
import org.spongepowered.asm.launch.MixinBootstrap
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual
import org.spongepowered.asm.logging.LoggerAdapterConsole
import org.spongepowered.asm.mixin.MixinEnvironment
import org.spongepowered.asm.mixin.MixinEnvironment.Phase
import org.spongepowered.asm.mixin.Mixins
import org.spongepowered.asm.mixin.transformer.IMixinTransformer
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory
import org.spongepowered.asm.service.IClassBytecodeProvider
import org.spongepowered.asm.service.IClassProvider
import org.spongepowered.asm.service.IGlobalPropertyService
import org.spongepowered.asm.service.IPropertyKey
import org.spongepowered.asm.service.MixinService
import org.spongepowered.asm.service.MixinServiceAbstract
import org.spongepowered.asm.util.IConsumer

object Launcher {
    private val parent: ClassLoader = Launcher::class.java.classLoader
    private val hosted = listOf("net.minecraft.", "net.fabricmc.api.", "net.fabricmc.fabric.", "com.mojang.brigadier.", "com.cobblemon.", "com.evrenor.")
    private val mod = JsonParser.parseReader(parent.getResourceAsStream("fabric.mod.json")!!.reader()).asJsonObject

    /** The class loader that weaves the mixins; Mixin boots once per JVM, on first use. */
    val loader: ClassLoader by lazy {
        MixinBootstrap.init()
        mod["mixins"].asJsonArray.forEach { Mixins.addConfiguration(it.asString) }
        // The side is fixed to SERVER here; Fabric takes it from the environment the game was
        // launched in.
        MixinEnvironment.getDefaultEnvironment().side = MixinEnvironment.Side.SERVER
        val service = MixinService.getService() as Service
        service.phases.accept(Phase.DEFAULT)
        Weaving(service.transformer())
    }

    /** Calls the mod's main entrypoints, then returns a new server that answers typed lines. */
    fun start(): Function<String, String> {
        mod["entrypoints"].asJsonObject["main"].asJsonArray.forEach {
            val type = loader.loadClass((it as JsonObject)["value"].asString)
            // Each main entrypoint must be a Kotlin object whose INSTANCE field is called;
            // Fabric's default adapter instead constructs the named class with its no-argument
            // constructor.
            type.getMethod("onInitialize").invoke(type.getField("INSTANCE").get(null))
        }
        @Suppress("UNCHECKED_CAST")
        return loader.loadClass("net.minecraft.server.Server").getConstructor().newInstance() as Function<String, String>
    }

    @JvmStatic fun main(args: Array<String>) {
        val server = start()
        generateSequence(::readLine).forEach { println(server.apply(it)) }
    }

    fun bytes(name: String) = parent.getResourceAsStream(name.replace('.', '/') + ".class")?.use { it.readBytes() }
        ?: throw ClassNotFoundException(name)

    private class Weaving(private val transformer: IMixinTransformer) : ClassLoader(parent) {
        override fun loadClass(name: String, resolve: Boolean): Class<*> = synchronized(getClassLoadingLock(name)) {
            findLoadedClass(name) ?: if (hosted.none(name::startsWith)) super.loadClass(name, resolve)
            else transformer.transformClassBytes(name, name, bytes(name)).let { defineClass(name, it, 0, it.size) }
        }
    }

    /** Mixin's service for this loader, registered in META-INF/services. */
    class Service : MixinServiceAbstract(), IClassProvider, IClassBytecodeProvider {
        lateinit var phases: IConsumer<Phase>

        override fun getName() = "evrenor stand-in loader"
        override fun isValid() = true
        override fun getClassProvider() = this
        override fun getBytecodeProvider() = this
        override fun getTransformerProvider() = null
        override fun getClassTracker() = null
        override fun getAuditTrail() = null
        override fun getPlatformAgents() = emptyList<String>()
        override fun getPrimaryContainer() = ContainerHandleVirtual(name)
        override fun getResourceAsStream(name: String) = parent.getResourceAsStream(name)
        override fun createLogger(name: String) = LoggerAdapterConsole(name)
        override fun wire(phase: Phase, phaseConsumer: IConsumer<Phase>) {
            super.wire(phase, phaseConsumer)
            phases = phaseConsumer
        }
        fun transformer(): IMixinTransformer = getInternal(IMixinTransformerFactory::class.java).createTransformer()

        override fun getClassPath() = emptyArray<URL>()
        override fun findClass(name: String) = findClass(name, true)
        override fun findClass(name: String, initialize: Boolean): Class<*> = Class.forName(name, initialize, loader)
        override fun findAgentClass(name: String, initialize: Boolean): Class<*> = Class.forName(name, initialize, parent)
        override fun getClassNode(name: String) = getClassNode(name, true)
        override fun getClassNode(name: String, runTransformers: Boolean) = getClassNode(name, runTransformers, 0)
        override fun getClassNode(name: String, runTransformers: Boolean, readerFlags: Int) =
            ClassNode().also { ClassReader(bytes(name)).accept(it, readerFlags) }
    }

    /** Mixin's global properties, kept in a map. */
    class Properties : IGlobalPropertyService {
        private data class Key(val name: String) : IPropertyKey
        private val values = mutableMapOf<IPropertyKey, Any?>()

        override fun resolveKey(name: String): IPropertyKey = Key(name)
        @Suppress("UNCHECKED_CAST")
        override fun <T> getProperty(key: IPropertyKey) = values[key] as T
        override fun setProperty(key: IPropertyKey, value: Any?) { values[key] = value }
        @Suppress("UNCHECKED_CAST")
        override fun <T> getProperty(key: IPropertyKey, defaultValue: T) = (values[key] ?: defaultValue) as T
        override fun getPropertyString(key: IPropertyKey, defaultValue: String) = values[key]?.toString() ?: defaultValue
    }
}
