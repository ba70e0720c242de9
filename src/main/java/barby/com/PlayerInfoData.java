/*
 * Holds one player lookup result in plain public fields: a success flag and error text, the
 * player's identity, skin links, a cape list and the name history. Small helpers read the name
 * history in reverse and interpret each entry's flags.
 */
package barby.com;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerInfoData {
    public boolean success;
    public String error;
    public Player player;
    public Skin skin;
    /**
     * The lists start empty rather than null, and namesCurrentFirst still guards against a null
     * history.
     */
    public List<String> capes = new ArrayList<>();
    public List<NameChange> previousNames = new ArrayList<>();

    /**
     * Returns a new list holding previousNames in reverse order and leaves the field unchanged.
     * For example, [A, B, C] gives [C, B, A], and a null field gives an empty list.
     */
    public List<NameChange> namesCurrentFirst() {
        List<NameChange> list = new ArrayList<>();
        if (previousNames != null) list.addAll(previousNames);
        Collections.reverse(list);
        return list;
    }

    public static class Player {
        public String ign;
        public String ignLower;
        public String uuid;
        public String uuidUndashed;
        public Long updated;
    }

    public static class Skin {
        public String model;
        public String active;
        public String previewPng;
        public List<String> history = new ArrayList<>();
    }

    public static class NameChange {
        public String name;
        public String nameLower;
        public Long changedToAt;
        public String changedAtIso;
        public Boolean estimated;
        public Boolean original;

        public boolean isOriginal() {
            // True when original is TRUE or the change time is exactly 0. Because && binds tighter
            // than ||, the null check guards the unboxing, and an entry with a null original and
            // changedToAt 0 still counts.
            return Boolean.TRUE.equals(original) || changedToAt != null && changedToAt == 0L;
        }

        public boolean isEstimated() {
            // A null flag reads as false.
            return Boolean.TRUE.equals(estimated);
        }
    }
}
