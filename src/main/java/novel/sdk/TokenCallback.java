/*
 * Passes a successful response body directly to NovelAllFragment.onTokenReceived for its fragment.
 */
package novel.sdk;

import app.net.ResponseCallback;

import iwangzha.com.novel.NovelAllFragment;

public class TokenCallback extends ResponseCallback {
    public final NovelAllFragment fragment;

    public TokenCallback(NovelAllFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        NovelAllFragment.onTokenReceived(fragment, response);
    }
}
