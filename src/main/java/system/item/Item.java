/*
 * Base data shared by items: id, name, description, range limits, radius and rarity, kept in
 * protected fields that subclass constructors assign directly, with read-only getters and Java
 * serialization support.
 */
package system.item;

import java.io.Serializable;

public class Item implements Serializable {
    private static final long serialVersionUID = 3317176605853442929L;


    protected int id;

    protected int minRange;
    protected int maxRange;
    protected int radius;

    protected int rarity;

    protected String name;
    protected String description;

    // Getters

    public int getId() {
        return id;
    }

    public int getMinRange() {
        return minRange;
    }

    public int getMaxRange() {
        return maxRange;
    }

    public int getRadius() {
        return radius;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
