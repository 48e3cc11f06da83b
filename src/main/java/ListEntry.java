import javax.microedition.lcdui.Image;

/**
 * A row of ItemListCanvas: its text and the icon drawn before it.
 */
public final class ListEntry {

    public String label;
    public Image icon;

    public ListEntry(String label, Image icon) {
        this.label = label;
        this.icon = icon;
    }
}
