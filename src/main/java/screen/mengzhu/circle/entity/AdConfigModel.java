/*
 * Holds the parsed config reply. With no setters and no constructor arguments, its fields are set
 * by reflection, and a key missing from the reply leaves 0 or null.
 */
package screen.mengzhu.circle.entity;

import java.util.Map;

/**
 * Reply of api/queryConfigByKey, e.g. {"code":200,"obj":{...},"closeAd":0,"vacation":2}.
 */
public class AdConfigModel {

    private int code;
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }
}
