// Stand-in for Minecraft's FoodData: a player's hunger (20 is full).
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    public int m_38702_() {
        return foodLevel;
    }
}
