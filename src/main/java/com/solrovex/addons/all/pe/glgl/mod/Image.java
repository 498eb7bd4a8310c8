package com.solrovex.addons.all.pe.glgl.mod;

import java.io.Serializable;

/**
 * One screenshot of a mod.
 */
public class Image implements Serializable {

    /**
     * Set by Gson; null when the JSON leaves it out.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
