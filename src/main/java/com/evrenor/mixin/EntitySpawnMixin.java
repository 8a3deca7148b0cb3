/*
 * Cancels the spawn of Pokémon entities that the current dimension's spawning rules exclude, by
 * hooking the start of this world class's spawnEntity. The dimension id string is the key into the
 * per-world config map, and a dimension with no entry applies no restrictions.
 */
package com.evrenor.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.evrenor.config.EvreNorConfig;
import com.evrenor.config.RestrictionConfig;
import com.evrenor.config.WorldConfig;
import com.evrenor.utils.ExclusionHelper;

import net.minecraft.class_1297;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3218.class)
public class EntitySpawnMixin {
    @Inject(method = "spawnEntity", at = @At("HEAD"), cancellable = true)
    private void checkPokemonExclusions(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        // Early filter: Only process PokemonEntity instances
        if (!(entity instanceof PokemonEntity pokemonEntity)) {
            return;
        }

        Pokemon pokemon = pokemonEntity.getPokemon();
        // The cast through Object is needed because the mixin class is not statically a
        // class_3218, though at runtime this is the world instance.
        class_3218 world = (class_3218) (Object) this;
        // The registry key's id as a string must match the key format used in the worlds config
        // map.
        String dimensionId = world.method_27983().method_29177().toString();

        // Get the world configuration
        WorldConfig worldConfig = EvreNorConfig.INSTANCE.getConfig().getWorlds().get(dimensionId);
        // No config entry for this dimension means the spawn goes ahead unchanged.
        if (worldConfig == null) return;

        RestrictionConfig spawnConfig = worldConfig.getSpawning();

        // If we're excluding owned pokemon and this isn't wild, skip
        if (spawnConfig.getExcludeOwnedPokemon() && !pokemon.isWild()) {
            return;
        }

        // Check if the Pokemon is excluded
        if (ExclusionHelper.INSTANCE.isPokemonExcluded(pokemon, spawnConfig)) {
            // Setting a return value cancels the call at HEAD, so the original spawn body never
            // runs and the caller gets false.
            cir.setReturnValue(false);
        }
    }
}
