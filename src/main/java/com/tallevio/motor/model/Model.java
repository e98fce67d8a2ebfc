/*
 * Value of one drawer row, set once by the constructor and never changed. Getters give only the
 * icon resource id and the title text.
 */
package com.tallevio.motor.model;

/**
 * A navigation drawer entry: icon resource and title.
 */
public class Model {

    private int id;
    private int icon;
    private String title;
    /**
     * Text, not a number, so it is shown as it is.
     */
    private String count;
    private int type;

    public Model(int id, int icon, String title, String count, int type) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.count = count;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
