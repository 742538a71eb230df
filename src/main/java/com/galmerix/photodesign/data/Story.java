package com.galmerix.photodesign.data;

/**
 * One saved story: its row id, its name (also the name of its page folder) and its cover picture.
 */
public class Story {
    /**
     * Stays 0 until set, so a story made with the two-argument constructor has no id yet.
     */
    private int id;
    private String name;
    private String image;

    /**
     * For filling the fields one by one through the setters.
     */
    public Story() {
    }

    public Story(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
