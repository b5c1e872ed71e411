/*
 * Loads a key=value string table for one language from a bundled file and looks entries up by id.
 * create must run before get, because get reads the list that create builds. The barrel and
 * defense name arrays are fixed text and are not read from the file.
 */
package priveno.util;

import com.badlogic.gdx.Gdx;

import priveno.datatypes.FasterList;

public class Text {

    public static String language;

    public static String DE = "DE";
    public static String EN = "EN";
    public static String RU = "RU";

    public static final String[] barrelNames = {
            "Circle Blue",
            "Square Pink",
            "Banana Hole",
            "Billboard",
            "Lurid Layered",
            "Coal",
            "It's Alive",
            "Danger Zone",
            "Not Black",
            "Swiss",
            "Inception",
            "Mobile Delivery",
            "Christmas",
            "Hot Stuff",
            "Not Too Fresh",
            "Chrome",
            "Thor",
            "Triple Trouble",
            "Barrel",
            "Barrel",
            "Barrel",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    };

    public static final String[] defenseNames = {
            "Square Blue",
            "Gatling Gun",
            "Airstrike",
            "Shooting Box",
            "Double Pain",
            "Blue Laser",
            "Tesla Tower",
            "Gatling Gun II",
            "Defense",
            "Defense 10",
            "Defense 11",
            "Defense 12",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
    };

    private static FasterList<TextData> strings;

    public static void create(String language) {
        Text.language = language;
        // Each call builds a new list, so entries from an earlier language are dropped.
        strings = new FasterList<>();

        // The language code is lowercased for the file name, so "DE" loads strings/de.lang.
        String file = "strings/" + language.toLowerCase() + ".lang";
        String[] parts;
        String[] lines;
        String text;
        lines = Gdx.files.internal(file).readString("UTF-8").split("\n");

        for(int i = 0; i < lines.length; i++) {
            // Removes carriage returns so that files with CRLF line endings give the same keys and
            // values.
            lines[i] = lines[i].replaceAll("\r", "");
            // Java's split drops trailing empty parts, so a line such as "title=" yields one part
            // and is skipped; a line without "=" is skipped the same way.
            parts = lines[i].split("=");
            if (parts.length >= 2 && lines[i].length() > 0) {
                if (parts.length == 2) {
                    text = parts[1];
                } else {
                    // Example: "hint=a=b" splits into "hint", "a" and "b", and the value is
                    // rejoined to "a=b".
                    text = parts[1];
                    for(int j = 2; j < parts.length; j++){
                        text += "=";
                        text += parts[j];
                    }
                    // rejoin values that contain "="
                }
                strings.add(new TextData(parts[0], text));
            }

        }

    }

    public static String get(String id) {
        TextData text = strings.get(id);
        // A missing id returns the id in angle brackets, such as "<menu_play>", so an absent key
        // shows up as text instead of failing.
        return text == null ? "<" + id + ">" : text.getText();
    }

}
