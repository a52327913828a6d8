/*
 * A LitePal-persisted, Serializable record holding an image, a title and a content string.
 */
package screen.mengzhu.circle.entity;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class DataModel extends LitePalSupport implements Serializable {
    public String img;
    public String title;
    //视频静态地址
    public String content;

}
