package io.seldatra.android.ui;

/**
 * One slice of a PieChart: a value, weighed against the sum of all values, and a colour.
 */
public class PieSlice {

    private float value;
    private int color;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
