// Stand-in for the PickMediaLib library (not served by any registry): one picked file.
package com.quexin.pickmedialib;

public class MediaModel {
    private final String path;
    private final String name;

    public MediaModel(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
