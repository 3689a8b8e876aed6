/*
 * Reads a Java-serialized Object array from a file named after a database under a fixed relative
 * folder, returning either the whole array or one element by index. Both loaders catch read and
 * class errors, print the stack trace and fall back to a one-element array holding null. main
 * shows the use on the afflictions database.
 */
package system.loaders;

import br.ufsc.inf.leobr.cliente.Jogada;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;

import system.item.skill.Affliction;

public class DatabaseLoader implements Jogada {
    private static final long serialVersionUID = -3255662051068180709L;

    private static final String databaseExtension = ".database";
    /**
     * Relative, so it resolves against the process working directory; the name afflictions maps to
     * src/system/databases/afflictions.database.
     */
    private static final String filePath = "src/system/databases/";

    public static Object[] loadDatabase(String fileName) {
        String filePathFull = filePath + fileName + databaseExtension;
        Object[] databaseElements = new Object[1];

        try (FileInputStream fileIn = new FileInputStream(filePathFull);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {

            databaseElements = (Object[]) in.readObject();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return databaseElements;
    }

    // Load a single element; use the element's ID as array index
    public static Object loadDatabaseElement(String fileName, int id) {
        // Reads and deserializes the whole file on every call before indexing; after a failed read
        // only id 0 is in range, returning null, and any other id throws
        // ArrayIndexOutOfBoundsException.
        String filePathFull = filePath + fileName + databaseExtension;
        Object[] databaseElements = new Object[1];

        try (FileInputStream fileIn = new FileInputStream(filePathFull);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {

            databaseElements = (Object[]) in.readObject();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return databaseElements[id];
    }

    public static void main(String[] args) {
        // The cast holds only when the stored array's runtime type is Affliction[].
        Affliction[] afflictions = (Affliction[]) loadDatabase("afflictions");

        for (int i = 0; i < afflictions.length; i++)
            System.out.println(afflictions[i].getName());


        Affliction aff = (Affliction) loadDatabaseElement("afflictions", 1);
        System.out.println("\n" + aff.getName());
    }
}
