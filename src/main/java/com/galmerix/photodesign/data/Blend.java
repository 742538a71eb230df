package com.galmerix.photodesign.data;

/**
 * A blend colour: its number (1 to 18, colour mcolorN) and whether it is the checked one.
 */
public class Blend {
    private int path;
    private boolean check;

    public Blend(int path, boolean check) {
        this.path = path;
        this.check = check;
    }

    public int getPath() {
        return path;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
