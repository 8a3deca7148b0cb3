/*
 * Stops player-driven spawning in dimensions whose spawning config sets disableAll, by making the
 * spawner's zone-input lookup return null instead of running.
 */
package com.evrenor.mixin;

import com.cobblemon.mod.common.api.spawning.SpawnCause;
import com.cobblemon.mod.common.api.spawning.spawner.PlayerSpawner;
import com.cobblemon.mod.common.api.spawning.spawner.SpawningZoneInput;
import com.evrenor.config.EvreNorConfig;
import com.evrenor.config.WorldConfig;

import net.minecraft.class_1937;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerSpawner.class)
public class SpawnDisableMixin {
    /**
     * remap is false because getZoneInput belongs to the mod's spawner class rather than
     * Minecraft, so it has no mapped name.
     */
    @Inject(method = "getZoneInput", at = @At("HEAD"), cancellable = true, remap = false)
    private void preventSpawningByReturningNullArea(SpawnCause cause, CallbackInfoReturnable<SpawningZoneInput> cir) {
        // Causes whose entity is not a player pass through untouched.
        if (cause.getEntity() instanceof class_3222 player) {
            class_1937 world = player.method_37908();
            String dimensionId = world.method_27983().method_29177().toString();
            WorldConfig worldConfig = EvreNorConfig.INSTANCE.getConfig().getWorlds().get(dimensionId);
            // A missing config entry or disableAll being false lets the original method run.
            if (worldConfig != null && worldConfig.getSpawning().getDisableAll()) {
                cir.setReturnValue(null);
            }
        }
    }
}
