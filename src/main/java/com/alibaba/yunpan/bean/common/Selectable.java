/*
 * Wraps one item with a selected flag that starts false and can change; the item itself is fixed.
 */
package com.alibaba.yunpan.bean.common;

/**
 * 带选中状态的列表项
 */
public class Selectable<T> {
    private final T object;
    private boolean selected;

    public Selectable(T object) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
