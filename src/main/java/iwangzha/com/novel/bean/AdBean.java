/*
 * Plain data holder with fields only and no behaviour.
 */
package iwangzha.com.novel.bean;

/**
 * 广告位配置
 */
public class AdBean {
    public String advertId;
    public int adFrom;
    public int countdown;
}
