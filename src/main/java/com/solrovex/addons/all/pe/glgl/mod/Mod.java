package com.solrovex.addons.all.pe.glgl.mod;

import java.io.Serializable;
import java.util.List;

/**
 * One mod as the content server sends it; the list calls leave out text, images and downloads,
 * which the detail page (found by id) holds.
 */
public class Mod implements Serializable {

    /**
     * id has no getter, but it goes with the mod when its detail page is asked for.
     */
    private String id;
    private String title;
    private String support;
    private String category;
    private String image;
    private String rates;
    private String text;
    /**
     * Gson leaves these lists null, not empty, when the JSON leaves them out.
     */
    private List<Image> images;
    private List<Download> downloads;

    public String getTitle() {
        return title;
    }

    public String getSupport() {
        return support;
    }

    public String getCategory() {
        return category;
    }

    public String getImage() {
        return image;
    }

    public String getRates() {
        return rates;
    }

    public String getText() {
        return text;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<Download> getDownloads() {
        return downloads;
    }
}
