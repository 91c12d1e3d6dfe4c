// Stand-in for Minecraft's ParticleTypes: the vanilla particle kinds the mods send.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * Unregistered and unnamed here, unlike Minecraft, which registers each kind under its id.
     */
    public static final ParticleType<ItemParticleOption> f_123752_ = new ParticleType<>();
    public static final SimpleParticleType f_123759_ = new SimpleParticleType();
    public static final SimpleParticleType f_123762_ = new SimpleParticleType();
    public static final SimpleParticleType f_123763_ = new SimpleParticleType();
    public static final SimpleParticleType f_123777_ = new SimpleParticleType();
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>();
    public static final SimpleParticleType f_123796_ = new SimpleParticleType();
    public static final SimpleParticleType f_123813_ = new SimpleParticleType();

    private ParticleTypes() {
    }
}
