/*
 * Ends the chapter-unlock ad flow. Closing the ad or failing to show it both call unlockSuccess,
 * so a failed ad never blocks reading; on failure the user also sees a toast.
 */
package novel.sdk;

import app.ad.AdRouter;
import app.ad.ToastUtils;

import iwangzha.com.novel.NovelAllFragment;

public class UnlockCallback extends AdRouter.AdListener {
    public final NovelAllFragment fragment;

   public UnlockCallback(NovelAllFragment fragment){
       this.fragment = fragment;
   }

    @Override
    public void onClosed() {
        super.onClosed();
        fragment.unlockSuccess();
    }

    @Override
    public void onFailed() {
        super.onFailed();
        ToastUtils.showShortToast(fragment.getActivity(),"真幸运，直接为您开启下一章！");
        fragment.unlockSuccess();
    }
}
