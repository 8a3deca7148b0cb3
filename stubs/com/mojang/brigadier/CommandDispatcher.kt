// Stand-in for Brigadier: literal command nodes, run from a typed command line.
package com.mojang.brigadier

import com.mojang.brigadier.context.CommandContext

class LiteralArgumentBuilder<S>(private val literal: String) {
    private var requirement: (S) -> Boolean = { true }
    private var command: ((CommandContext<S>) -> Int)? = null
    private val children = mutableListOf<LiteralArgumentBuilder<S>>()

    fun requires(requirement: (S) -> Boolean) = apply { this.requirement = requirement }
    fun then(child: LiteralArgumentBuilder<S>) = apply { children += child }
    fun executes(command: (CommandContext<S>) -> Int) = apply { this.command = command }

    /**
     * Failures here throw with a plain message; Brigadier builds them from its built-in exception
     * types, whose message also marks the input position.
     */
    internal fun run(words: List<String>, source: S): Int =
        if (words.isEmpty()) command?.invoke(CommandContext(source)) ?: throw CommandSyntaxException("Incomplete command")
        else (children.firstOrNull { it.literal == words[0] && it.requirement(source) }
            ?: throw CommandSyntaxException("Unknown command: ${words[0]}")).run(words.drop(1), source)
}

class CommandSyntaxException(message: String) : Exception(message)

class CommandDispatcher<S> {
    private val root = LiteralArgumentBuilder<S>("")
    fun register(command: LiteralArgumentBuilder<S>) = command.also { root.then(it) }
    fun execute(input: String, source: S) = root.run(input.trim().split(Regex("\\s+")), source)
}
