package com.galmerix.photodesign.data;

/**
 * A font of the font list: the name shown and the file name under assets "fonts/".
 */
public class Font {
    private String name;
    /**
     * The file name alone, without the fonts/ folder.
     */
    private String font;

    public Font(String name, String font) {
        this.name = name;
        this.font = font;
    }

    public String getName() {
        return name;
    }

    public String getFont() {
        return font;
    }
}
