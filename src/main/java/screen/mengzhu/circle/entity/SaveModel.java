/*
 * LitePal row for a saved file: type is AUDIO or VIDEO, plus path and title.
 */
package screen.mengzhu.circle.entity;

import org.litepal.crud.LitePalSupport;

public class SaveModel  extends LitePalSupport{

    public final static int AUDIO=1;
    public final static int VIDEO=2;

    public int type;
    public String path;
    public String title;

}
