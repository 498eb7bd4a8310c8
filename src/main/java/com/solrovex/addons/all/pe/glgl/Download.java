package com.solrovex.addons.all.pe.glgl;

import java.io.Serializable;

/**
 * The progress of one running download, sent as the "item" extra of "message_progress": the id
 * holds the file name, the progress goes from 0 to 100.
 */
public class Download implements Serializable {

    private final String id;
    private final int progress;

    /**
     * Serializable so it can travel as an intent extra. Progress 100 is sent only once the file is
     * in place.
     */
    public Download(String id, int progress) {
        this.id = id;
        this.progress = progress;
    }

    public String getId() {
        return id;
    }

    public int getProgress() {
        return progress;
    }
}
