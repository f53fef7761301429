package com.yunos.tv.player.entity;

import java.io.Serializable;

/** One definition of a video (0 smooth ... 4 1080P, 5 auto, 6 to 8 the HDR and Dolby kinds) and its url. */
public class Definition implements Serializable {
    public int definition;
    public String url;

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "Definition{" + definition + " " + url + "}";
    }
}
