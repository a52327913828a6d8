/*
 * Defines integer codes for voice-change and editing effect types and builds the list of voice
 * presets offered for selection. Each preset pairs a display name, an icon resource and a
 * description with one of these codes, which is the value callers can switch on.
 */
package screen.mengzhu.circle.util;

import java.util.ArrayList;

import screen.mengzhu.circle.R;
import screen.mengzhu.circle.entity.TransformTypeModel;

public class ThisUtils {


    /**
     * By their comments, codes 0–7 are voice effects and 8–11 are editing tools, and all twelve
     * values are distinct.
     */
    public final static int TYPE_NORMAL = 0;            //原声
    public final static int TYPE_LOLITA = 1;            //萝莉
    public final static int TYPE_UNCLE = 2;             //大叔
    public final static int TYPE_THRILLER = 3;          //惊悚
    public final static int TYPE_FUNNY = 4;             //搞怪
    public final static int TYPE_ETHEREAL = 5;          //空灵
    public final static int TYPE_CHORUS = 6;            //合唱
    public final static int TYPE_TREMOLO = 7;           //颤音
    public final static int TYPE_FILTER = 8;            //滤镜
    public final static int TYPE_TEXT = 9;              //文字
    public final static int TYPE_GRIFFITI = 10;         //涂鸦
    public final static int TYPE_WATERMARK = 11;        //贴纸


    /**
     * 变声类型列表
     */
    public static ArrayList<TransformTypeModel> getVoiceType() {
        // A new list is built on every call, so callers may change it freely. Only six codes
        // appear: TYPE_NORMAL, TYPE_CHORUS and codes 8–11 are never added, and the list follows
        // the order of the add calls.
        ArrayList<TransformTypeModel> types = new ArrayList<>();


        types.add(new TransformTypeModel("奥尼尔", R.mipmap.person6_icon, "特点:幽默搞怪音", TYPE_FUNNY)); //搞怪
        types.add(new TransformTypeModel("那可", R.mipmap.person2_icon, "特点:浓厚大叔音", TYPE_UNCLE)); //大叔

        types.add(new TransformTypeModel("妮娜", R.mipmap.person1_icon, "特点:可爱萝莉音", TYPE_LOLITA)); //萝莉
        types.add(new TransformTypeModel("詹姆斯", R.mipmap.person4_icon, "特点:震撼机器音", TYPE_TREMOLO)); //颤音

        types.add(new TransformTypeModel("露西", R.mipmap.person5_icon, "特点:幽深空灵音", TYPE_ETHEREAL)); //空灵
        types.add(new TransformTypeModel("道奇", R.mipmap.person3_icon, "特点:惊悚恐怖音", TYPE_THRILLER)); //惊悚


        return types;
    }
}
