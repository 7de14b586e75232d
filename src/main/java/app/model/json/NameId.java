/*
 * Mutable pair of a display name and an integer id, with public fields and plain getters.
 */
package app.model.json;

public final class NameId {
    public String name;
    public int id;

    public NameId(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

}
