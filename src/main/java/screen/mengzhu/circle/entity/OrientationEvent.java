/*
 * Carries one flag telling whether the orientation is vertical; setVertical returns the same event
 * so calls can be chained.
 */
package screen.mengzhu.circle.entity;

public class OrientationEvent {

    private boolean isVertical;

    public OrientationEvent(boolean isVertical) {
        this.isVertical = isVertical;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public OrientationEvent setVertical(boolean vertical) {
        isVertical = vertical;
        return this;
    }
}
