// Stand-in for Forge's KeyModifier: the modifier key a binding needs.
package net.minecraftforge.client.settings;

public enum KeyModifier {
    NONE
}
