// Stand-in for Minecraft's AttributeMap: an entity's attribute instances, made from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    /** The entity's instance of the attribute, or null if its type has none. */
    public AttributeInstance m_22146_(Attribute attribute) {
        // Reading an attribute here creates and keeps its instance, so it is saved later.
        // Minecraft reads a missing one from the supplier without creating it.
        return instances.computeIfAbsent(attribute, supplier::m_22250_);
    }

    public boolean m_22171_(Attribute attribute) {
        return instances.get(attribute) != null || supplier.m_22258_(attribute);
    }

    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = m_22146_(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance.m_22135_();
    }

    public double m_22185_(Attribute attribute) {
        AttributeInstance instance = m_22146_(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance.m_22115_();
    }

    /** The base values of the attributes in use. */
    public net.minecraft.nbt.ListTag m_22180_() {
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        instances.forEach((attribute, instance) -> {
            net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.f_256951_.m_7981_(attribute);
            if (instance != null && id != null) {
                // Only the name and base value are written or read back, while Minecraft also
                // saves and restores each instance's modifiers.
                net.minecraft.nbt.CompoundTag entry = new net.minecraft.nbt.CompoundTag();
                entry.m_128359_("Name", id.toString());
                entry.m_128347_("Base", instance.m_22115_());
                list.add(entry);
            }
        });
        return list;
    }

    public void m_22168_(net.minecraft.nbt.ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            net.minecraft.nbt.CompoundTag entry = list.m_128728_(i);
            Attribute attribute = net.minecraft.core.registries.BuiltInRegistries.f_256951_.m_7745_(
                    net.minecraft.resources.ResourceLocation.m_135820_(entry.m_128461_("Name")));
            AttributeInstance instance = attribute == null ? null : m_22146_(attribute);
            if (instance != null) {
                instance.m_22100_(entry.m_128459_("Base"));
            }
        }
    }
}
