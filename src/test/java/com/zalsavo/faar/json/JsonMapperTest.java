/*
 * Tests that JsonMapper writes beans, lists, sets and primitive arrays as JSON text and can read
 * its own output back into typed objects. Round trips go through writeValueAsString and then
 * readArray or readValue, using Tag as a bean with getters and setters. Shelf has only a getter,
 * so it covers writing a property that cannot be read back.
 */
package com.zalsavo.faar.json;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonMapperTest {

    /**
     * Bean with one String and one long property, each with a getter and setter, so the mapper can
     * both write and fill it.
     */
    public static class Tag {
        private String name;
        private long weight;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public long getWeight() { return weight; }
        public void setWeight(long weight) { this.weight = weight; }
    }

    public static class Shelf {
        /**
         * The TreeSet sorts its entries, so the written array lists "books" before "coffee"
         * whatever the insertion order.
         */
        public Set<String> getTags() { return new TreeSet<String>(Arrays.asList("coffee", "books")); }
    }

    @Test
    public void objectsAndArraysRoundTrip() throws Exception {
        JsonMapper mapper = new JsonMapper();
        Tag first = new Tag();
        first.setName("coffee");
        first.setWeight(3);
        Tag second = new Tag();
        second.setName("books");
        second.setWeight(7);

        String json = mapper.writeValueAsString(Arrays.asList(first, second));
        // readArray returns an array. It is wrapped in a list for the checks below, which expect
        // the order of the written list.
        List<Tag> back = Arrays.asList(mapper.readArray(Tag.class, json));

        assertEquals(2, back.size());
        assertEquals("coffee", back.get(0).getName());
        assertEquals(7, back.get(1).getWeight());
        // Single-object round trip: a lone bean written as a JSON object must come back through
        // readValue with its name intact.
        assertEquals("books", mapper.readValue(Tag.class, mapper.writeValueAsString(second)).getName());
    }

    @Test
    public void setsAndPrimitiveArraysAreWrittenAsJsonArrays() throws Exception {
        JsonMapper mapper = new JsonMapper();

        assertEquals("[1,2]", mapper.writeValueAsString(new int[] { 1, 2 }));
        assertEquals("{\"tags\":[\"books\",\"coffee\"]}", mapper.writeValueAsString(new Shelf()));
    }

    @Test
    public void jsonBooleanReadsAsPrimitiveBoolean() throws Exception {
        // Boolean.TYPE is the primitive boolean class, so this checks that read accepts a
        // primitive target and not only Boolean.class.
        assertEquals(Boolean.TRUE, new JsonMapper().read(Boolean.TYPE, Boolean.TRUE));
    }
}
