/*
 * Builds the request signature as the MD5 of the labelled appKey, secretKey, timestamp and
 * consumerId values with no separators, so any check must rebuild the string in exactly this
 * order.
 */
package app.ad;

public class SignUtils {

    public static String buildSign(String secretKey, String appKey, Long timestamp, String consumerId){
        StringBuilder signBuilder = new StringBuilder();
        // A null argument is appended as the text "null".
        signBuilder.append("appKey=").append(appKey)
                .append("secretKey=").append(secretKey)
                .append("timestamp=").append(timestamp)
                .append("consumerId=").append(consumerId);
        return Md5Util.md5(signBuilder.toString());
    }
}
