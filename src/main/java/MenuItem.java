/**
 * An entry of a canvas menu. Type 0 is an action handed to the listener; type 1 opens a submenu
 * of the entries whose parent it is. Entries with no parent make up the menu itself.
 */
public final class MenuItem {

    public String label;
    public int type;
    public MenuItem parent;

    public MenuItem(String label, int type, MenuItem parent) {
        this.label = label;
        this.type = type;
        this.parent = parent;
    }
}
