/*
 * Mutable holder for an index, a count that starts at zero and an enabled flag that starts true.
 * The getters and setters do no checks.
 */
package com.drabedex.module.video.data.model;

public class ListState {
    private  int index;
    private int count=0;
    private boolean enabled = true;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
