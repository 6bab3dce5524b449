package com.example.threelibrary.model;

/**
 * A tab: its id (the day offset for the day tabs) and its label.
 */
public class MenuCategory extends BaseBean {
    private int id;
    private String name;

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
}
