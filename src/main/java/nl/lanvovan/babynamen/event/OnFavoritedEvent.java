/*
 * Bus message carrying the name that was just marked as favorite.
 */
package nl.lanvovan.babynamen.event;

public class OnFavoritedEvent {

    public String name;

    public OnFavoritedEvent(String name) {
        this.name = name;
    }
}
