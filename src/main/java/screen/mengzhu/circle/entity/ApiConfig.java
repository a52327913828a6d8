/*
 * Holds the server base URL and the two API paths appended to it.
 */
package screen.mengzhu.circle.entity;

public class ApiConfig {
    public final static String baseUrl = "http://203.0.113.10/m/";

    public final static String getPolicy = "api/getPolicy";
    public final static String queryConfigByKey = "api/queryConfigByKey";

}
