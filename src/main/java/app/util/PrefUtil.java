package app.util;

import app.ToolsApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Each settings object is kept as one serialized file, named after its class, in the app's files
 * folder.
 */
public class PrefUtil {
    /**
     * Gives the saved object, or a new one where none is saved or the saved one no longer reads.
     */
    public static Object loadPref(Class<? extends Serializable> cls) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(prefFile(cls)))) {
            return in.readObject();
        } catch (Exception e) {
            try {
                // This needs a no-argument constructor. Without one the load throws
                // IllegalStateException.
                return cls.getDeclaredConstructor().newInstance();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    public static void savePref(Serializable pref) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(prefFile(pref.getClass())))) {
            out.writeObject(pref);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static File prefFile(Class<?> cls) {
        // ToolsApplication.onCreate must have run first. The name is the full class name, so
        // renaming or moving the class leaves the saved file unread.
        return new File(ToolsApplication.getInstance().getFilesDir(), cls.getName());
    }
}
