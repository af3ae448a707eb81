package com.welberel.core.data;

/**
 * A room language of the langList answer with its player count; the most played come first.
 */
public class GameRoomLng implements Comparable<GameRoomLng> {
    private String id;
    private String name;
    private int count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int compareTo(GameRoomLng o) {
        // The arguments are swapped so higher counts sort first: counts 5 and 12 order as 12, 5.
        return Integer.compare(o.count, count);
    }
}
