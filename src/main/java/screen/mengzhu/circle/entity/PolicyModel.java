/*
 * Maps a policy response: a status code checked against these constants, a message, and the
 * privacy text inside obj.
 */
package screen.mengzhu.circle.entity;

public class PolicyModel {
    public final static int SUCCESSCODE=200;
    public final static int USEREXISTCODE=1;
    public final static int ERRORCODE=0;


    public int code;
    public String msg;
    public Obj obj;


    public static class Obj{
        public String privContent;

    }
}
