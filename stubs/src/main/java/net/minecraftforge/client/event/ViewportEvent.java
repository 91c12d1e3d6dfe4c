// Stand-in for Forge's ViewportEvent: posted on the Forge bus as the client sets up its view.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

public abstract class ViewportEvent extends Event {
    private final Camera camera;

    protected ViewportEvent(Camera camera) {
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }

    /** The field of view, in degrees, that listeners may change. */
    public static class ComputeFov extends ViewportEvent {
        private double fov;

        public ComputeFov(Camera camera, double fov) {
            super(camera);
            this.fov = fov;
        }

        public double getFOV() {
            return fov;
        }

        public void setFOV(double fov) {
            this.fov = fov;
        }
    }
}
