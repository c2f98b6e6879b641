package unnamed;

// Point - x/y pair

public final class Point {

    // X coordinate
    int x;
    // Y coordinate
    int y;

    Point() {
        // defaults: x=0, y=0
    }

    /**
     * The fields are package-private and not final, so they can change after construction.
     */
    Point(int px, int py) {
        this.x = px;
        this.y = py;
    }
}
