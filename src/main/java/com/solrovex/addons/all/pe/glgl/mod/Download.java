package com.solrovex.addons.all.pe.glgl.mod;

import java.io.Serializable;

/**
 * One file of a mod: shown as a row, fetched from url and kept under fileName.
 */
public class Download implements Serializable {

    /**
     * Filled by Gson from the server's JSON. There are no setters.
     */
    private String title;
    private String fileName;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }
}
