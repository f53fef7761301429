package com.yunos.tv.fonts;

/**
 * A font to load: where it is published (url), its name and the folder it is kept in (path).
 */
public class FontConfig {
    public String url;
    public String name;
    public String path;
}
