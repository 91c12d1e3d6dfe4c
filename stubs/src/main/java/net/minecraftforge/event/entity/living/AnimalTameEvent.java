// Stand-in for Forge's AnimalTameEvent: a player is about to tame an animal; cancelling stops it.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class AnimalTameEvent extends Event {
    private final Animal animal;
    private final Player tamer;

    public AnimalTameEvent(Animal animal, Player tamer) {
        this.animal = animal;
        this.tamer = tamer;
    }
}
