/*
 * Checks Text's lookups by key against a language file loaded from the test classpath.
 */
package priveno.util;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class TextTest {

    @Test
    public void getsValuesByKey() {
        // the language file comes from the test classpath
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[]{Files.class},
                (proxy, method, args) -> new FileHandle((String) args[0], FileType.Classpath) {
                });
        // Every call on Gdx.files returns a classpath FileHandle for its first argument, whatever
        // method was called. This is how Text.create finds its file here, and the replacement
        // stays in the static Gdx.files after the test ends.
        Text.create("TEST");

        assertEquals("Hello", Text.get("greeting"));
        // An unknown key gives the literal "<missing>", not null.
        assertEquals("<missing>", Text.get("missing"));
        assertEquals("a=b=c", Text.get("formula"));
        assertEquals("first", Text.get("twice"));
    }
}
