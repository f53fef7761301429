package com.youku.xadsdk.base.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The genre of a video as the ad request states it: its name's code, or its own positive number.
 */
public class PlayerAdInfoFillerTest {

    @Test
    public void genreNamesAndNumbersGiveTheirCodes() {
        assertEquals("2", PlayerAdInfoFiller.toVideoGenreCode("正片"));
        assertEquals("9", PlayerAdInfoFiller.toVideoGenreCode("伪正片"));
        assertEquals("0", PlayerAdInfoFiller.toVideoGenreCode("其他"));
        assertEquals("0", PlayerAdInfoFiller.toVideoGenreCode(null));
        assertEquals("7", PlayerAdInfoFiller.toVideoGenreCode("007"));
        assertEquals("0", PlayerAdInfoFiller.toVideoGenreCode("-3"));
    }
}
