package com.youku.raptor.framework.model.entity;

/**
 * An item's place in its component's grid: column x, row y, and the columns and rows it spans.
 */
public class ELayout extends BaseEntity {

    public int x;
    public int y;
    public int width;
    public int height;
    public int marginLeft;
    public int marginTop;

    public ELayout() {
    }

    public ELayout(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean isValid() {
        return x >= 0 && y >= 0 && width > 0 && height > 0;
    }
}
