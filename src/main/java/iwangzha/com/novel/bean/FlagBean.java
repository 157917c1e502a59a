/*
 * Static slots shared across the process; NovelSdk.init writes oaId whenever the OAID helper
 * reports it.
 */
package iwangzha.com.novel.bean;

/**
 * 设备标识
 */
public class FlagBean {
    public static String oaId;
    public static String LAT;
    public static String Lon;
}
