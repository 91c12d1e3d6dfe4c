// Stand-in for GeckoLib's DataTickets: the keys of the data a renderer attaches to an animation state.
package software.bernie.geckolib.constant;

import software.bernie.geckolib.core.object.DataTicket;
import software.bernie.geckolib.model.data.EntityModelData;

public final class DataTickets {
    private DataTickets() {
    }

    public static final DataTicket<Double> TICK = new DataTicket<>("tick", Double.class);
    public static final DataTicket<net.minecraft.world.entity.Entity> ENTITY = new DataTicket<>("entity", net.minecraft.world.entity.Entity.class);
    public static final DataTicket<EntityModelData> ENTITY_MODEL_DATA = new DataTicket<>("entity_model_data", EntityModelData.class);
}
