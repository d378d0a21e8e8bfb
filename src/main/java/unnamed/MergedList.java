/*
 * Each add scans all stored entries, comparing the cached hash before calling equals. Adding
 * therefore costs time linear in size, and null counts as a normal entry with hash 0.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

/**
 * A collection without duplicates, kept in insertion order over parallel hash and entry arrays.
 */
public final class MergedList extends AbstractCollection<Object> {
    public int[] hashes = EmptyArrays.INTS;
    public Object[] entries = EmptyArrays.OBJECTS;
    public int size;

    @Override
    public boolean add(Object entry) {
        int hash = Objects.hashCode(entry);
        for (int i = 0; i < size; i++) {
            if (hashes[i] == hash && Objects.equals(entries[i], entry)) {
                // A duplicate is neither stored nor moved, so the entry's first position stays.
                return false;
            }
        }
        if (size == hashes.length) {
            // Capacity goes 0, 4, 8, 16 and so on: max lifts the empty start to 4, and after that
            // it doubles.
            int capacity = Math.max(4, size * 2);
            hashes = Arrays.copyOf(hashes, capacity);
            entries = Arrays.copyOf(entries, capacity);
        }
        hashes[size] = hash;
        entries[size++] = entry;
        return true;
    }

    @Override
    public Iterator<Object> iterator() {
        // subList hides the unused slots after size; its iterator cannot remove entries.
        return Arrays.asList(entries).subList(0, size).iterator();
    }

    @Override
    public int size() {
        return size;
    }
}
