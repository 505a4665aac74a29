// Stand-in for Minecraft's Vec3: a point or motion in the world.
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);

    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double length() { return Math.sqrt(x * x + y * y + z * z); }

    /** This vector at length 1, or ZERO for a vector too short to point anywhere. */
    public Vec3 normalize() {
        double length = length();
        return length < 1.0E-4 ? ZERO : new Vec3(x / length, y / length, z / length);
    }

    public double distanceToSqr(Vec3 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
