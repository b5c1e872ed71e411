/*
 * Caches a game-object definition string in temp/gameobjects.data and passes it to
 * ObjectData.init. The string comes either from the file at startup through load or from a runtime
 * string through setConfigString, and a hash of it is kept for getConfigHash.
 */
package priveno.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import priveno.game.gameobjects.ObjectData;

public class ServerGameObjectsData {
    private static String configString = "";
    private static String configHash = "0000000000000000";

    public static void load() {
        FileHandle config = Gdx.files.local("temp/gameobjects.data");
        if (config.exists()) {
            ServerGameObjectsData.configString = config.readString();
            try {
                ServerGameObjectsData.configHash = Util.createHash(ServerGameObjectsData.configString);
                // Sits in the same try as the hashing, so a failure in either one resets the hash
                // to its initial value.
                ObjectData.init(ServerGameObjectsData.configString);
            } catch (Exception e) {
                e.printStackTrace();
                ServerGameObjectsData.configHash = "0000000000000000";
            }
        }
    }

    public static void setConfigString(String configString) {
        ServerGameObjectsData.configString = configString;
        try {
            ServerGameObjectsData.configHash = Util.createHash(configString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Not wrapped in a try, so an exception from init reaches the caller and the file write
        // below is skipped.
        ObjectData.init(configString);
        Gdx.files.local("temp/gameobjects.data").writeString(configString, false);
    }

    public static String getConfigData() {
        return ServerGameObjectsData.configString;
    }

    public static String getConfigHash() {
        return ServerGameObjectsData.configHash;
    }
}
