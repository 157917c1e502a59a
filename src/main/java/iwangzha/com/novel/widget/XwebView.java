package iwangzha.com.novel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * SDK 使用的 WebView
 */
public class XwebView extends WebView {

    public XwebView(Context context) {
        super(context);
    }

    public XwebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
