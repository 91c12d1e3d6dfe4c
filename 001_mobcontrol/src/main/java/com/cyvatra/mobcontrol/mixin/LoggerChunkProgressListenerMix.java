/*
 * Keeps the shared Util.isGenerating flag in step with the progress LoggerChunkProgressListener
 * reports: 0 turns it on only when Config.useGenerationCheck is set, and 100 or a stop call turns
 * it off.
 */
package com.cyvatra.mobcontrol.mixin;

import com.cyvatra.mobcontrol.Config;
import com.cyvatra.mobcontrol.Util;

import net.minecraft.server.level.progress.LoggerChunkProgressListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LoggerChunkProgressListener.class)
public abstract class LoggerChunkProgressListenerMix {

    @Inject(method = "getProgress", at = @At("TAIL"))
    private void getProgress(CallbackInfoReturnable<Integer> cir) {
        // Injected at TAIL, so the value just computed is read. Readings from 1 to 99 leave the
        // flag as it was.
        if (cir.getReturnValue() == 0) {
            Util.isGenerating = Config.useGenerationCheck; // world gen started
        } else if (cir.getReturnValue() == 100) {
            Util.isGenerating = false; // world gen complete
        }
    }

    /**
     * Clearing at HEAD of stop means the flag is reset even if progress never reported 100.
     */
    @Inject(method = "stop", at = @At("HEAD"))
    private void stop(CallbackInfo ci) {
        Util.isGenerating = false;
    }
}
