package vchat.common.entity;

/**
 * Where a page wants a banner: the slot id and a rectangle in dp, with its corner radius.
 */
public class AdPosition {
    private final int id;
    private final double x;
    private final double y;
    private final double width;
    private final double height;
    private final double radius;

    public AdPosition(int id, double x, double y, double width, double height, double radius) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.radius = radius;
    }

    public int getId() {
        return id;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getRadius() {
        return radius;
    }
}
