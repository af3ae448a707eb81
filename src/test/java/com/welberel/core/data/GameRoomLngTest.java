/*
 * Parses three GameRoomLng entries with Gson and checks that their natural ordering, as used by
 * Arrays.sort, puts higher counts first: counts 12, 3 and 0 come out as en, de, fr.
 */
package com.welberel.core.data;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;

public class GameRoomLngTest {

    @Test
    public void theLanguageListSortsTheMostPlayedFirst() {
        GameRoomLng[] list = new Gson().fromJson("[{\"id\":\"de\",\"name\":\"Deutsch\",\"count\":3},"
                + "{\"id\":\"en\",\"name\":\"English\",\"count\":12},{\"id\":\"fr\",\"name\":\"Fran\u00e7ais\",\"count\":0}]", GameRoomLng[].class);

        Arrays.sort(list);

        assertEquals("en", list[0].getId());
        assertEquals("de", list[1].getId());
        assertEquals("fr", list[2].getId());
    }
}
