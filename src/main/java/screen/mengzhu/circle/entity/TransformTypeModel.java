/*
 * One voice option: display name, icon, description, and the type code that Tab2Frament passes to
 * AiSound.
 */
package screen.mengzhu.circle.entity;

public class TransformTypeModel {
    public String name;
    public int icon;
    public String describe;
    public int type;

    public TransformTypeModel(String name, int icon, String describe, int type) {
        this.name = name;
        this.icon = icon;
        this.describe = describe;
        this.type = type;
    }
}
