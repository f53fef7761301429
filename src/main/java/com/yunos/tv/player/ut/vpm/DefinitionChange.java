package com.yunos.tv.player.ut.vpm;

/** One definition change of the play of a URL: its dimensions and its measures. */
public class DefinitionChange {
    private final String url;
    private final VpmDimensions info = new VpmDimensions();
    private final DefinitionChangeStatistics statistics = new DefinitionChangeStatistics();

    public DefinitionChange(String url) {
        this.url = url;
    }

    public VpmDimensions getInfo() {
        return info;
    }

    public DefinitionChangeStatistics getStatistics() {
        return statistics;
    }

    @Override
    public String toString() {
        return "DefinitionChange url=" + url;
    }
}
