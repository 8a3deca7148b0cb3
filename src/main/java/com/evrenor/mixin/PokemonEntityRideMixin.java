/*
 * Blocks a player's attempt to ride a Pokémon when the player's dimension has riding rules that
 * disable riding outright or exclude that Pokémon. On a block it sends the player a formatted
 * message and makes the ride method return false.
 */
package com.evrenor.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.evrenor.config.EvreNorConfig;
import com.evrenor.config.RestrictionConfig;
import com.evrenor.config.WorldConfig;
import com.evrenor.utils.ExclusionHelper;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PokemonEntity.class)
public class PokemonEntityRideMixin {
    @Inject(method = "tryRidingPokemon", at = @At("HEAD"), cancellable = true)
    private void onTryRidingPokemon(class_3222 player, CallbackInfoReturnable<Boolean> cir) {
        // method_8608 is the client-side world check, so the rules only run on the server side.
        if (player.method_37908().method_8608()) return;

        PokemonEntity pokemonEntity = (PokemonEntity) (Object) this;
        WorldConfig worldConfig = EvreNorConfig.INSTANCE.getConfig().getWorlds().get(player.method_37908().method_27983().method_29177().toString());
        if (worldConfig == null) return;

        RestrictionConfig rules = worldConfig.getRiding();

        boolean isOwned = !pokemonEntity.getPokemon().isWild();
        // True when owned Pokémon are not exempt from the exclusion list.
        boolean shouldApplyToOwned = !rules.getExcludeOwnedPokemon();

        // Example: with excludeOwnedPokemon true, an excluded owned Pokémon gives isOwned true and
        // shouldApplyToOwned false, so it is not blocked, while an excluded wild one is.
        boolean shouldBlock = rules.getDisableAll() || (
            ExclusionHelper.INSTANCE.isPokemonExcluded(pokemonEntity.getPokemon(), rules) && (!isOwned || shouldApplyToOwned)
        );

        if (shouldBlock) {
            player.method_7353(class_2561.method_43470("Riding is disabled here!").method_27692(class_124.field_1061), true);
            // Returning false cancels the ride before the original method body runs.
            cir.setReturnValue(false);
        }
    }
}
