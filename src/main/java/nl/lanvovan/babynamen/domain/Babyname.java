/*
 * A plain holder for one name string, read and written through its accessors.
 */
package nl.lanvovan.babynamen.domain;

/**
 * One row of a name list.
 */
public class Babyname {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
