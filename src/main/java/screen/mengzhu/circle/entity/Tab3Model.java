/*
 * Plain holder of an icon resource id, a title and a description.
 */
package screen.mengzhu.circle.entity;

public class Tab3Model {

    public int icon;
    public String title;
    public String describe;
}
