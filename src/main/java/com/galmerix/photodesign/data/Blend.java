package com.galmerix.photodesign.data;

/**
 * A blend colour: its number (1 to 18, colour mcolorN) and whether it is the checked one.
 */
public class Blend {
    private int number;
    private boolean check;

    public Blend(int number, boolean check) {
        this.number = number;
        this.check = check;
    }

    public int getNumber() {
        return number;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * Settable, so the check mark can move from one colour to another.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }
}
