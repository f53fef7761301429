/*
 * Tests DefinitionDetail's static helpers on lists built from bare definition numbers.
 * includeDefinition tells whether a number is in the list, getLittleDefinition picks the highest
 * number below a given one or returns -1, and comparator sorts lowest first.
 */
package com.yunos.tv.player.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The rules by which a changed stream list steps the play down to a definition that is left. */
public class DefinitionDetailTest {

    /**
     * Each number becomes a DefinitionDetail with only its definition set, stored as a Definition.
     */
    private static List<Definition> definitions(int... numbers) {
        List<Definition> list = new ArrayList<Definition>();
        for (int number : numbers) {
            DefinitionDetail detail = new DefinitionDetail();
            detail.setDefinition(number);
            list.add(detail);
        }
        return list;
    }

    @Test
    public void stepsDownToTheHighestDefinitionBelowTheDroppedOne() {
        List<Definition> left = definitions(0, 3, 1, 4);
        assertFalse(DefinitionDetail.includeDefinition(left, 2));
        // Below 2 the list holds 0 and 1, so 1 is picked. Below 0 nothing is left, so the result
        // is -1, and a null list also gives -1.
        assertEquals(1, DefinitionDetail.getLittleDefinition(left, 2));
        assertEquals(-1, DefinitionDetail.getLittleDefinition(left, 0));
        assertEquals(-1, DefinitionDetail.getLittleDefinition(null, 3));
        assertTrue(DefinitionDetail.includeDefinition(left, 4));
    }

    @Test
    public void sortsDefinitionsLowestFirst() {
        List<Definition> list = definitions(4, 0, 2);
        Collections.sort(list, DefinitionDetail.comparator);
        // Sorting 4, 0, 2 gives 0, 2, 4, so the first and last elements are 0 and 4.
        assertEquals(0, list.get(0).definition);
        assertEquals(4, list.get(2).definition);
    }
}
