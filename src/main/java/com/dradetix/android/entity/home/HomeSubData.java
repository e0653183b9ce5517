/*
 * Generic wrapper pairing any payload with a visible flag that defaults to false, so a section
 * stays hidden until set true.
 */
package com.dradetix.android.entity.home;

public class HomeSubData<T> {
    private boolean visible;
    private T data;

    public T getData() {
        return data;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
