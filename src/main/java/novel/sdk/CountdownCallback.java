/*
 * Handles the countdown event from AdRouter for the home page. It shows the fragment's ad layout,
 * loads the ad image into it with Glide, then stores the duration and starts a one-second
 * CountdownTimer. All state lives on the fragment held by the HomePageLoader that created this
 * listener.
 */
package novel.sdk;

import android.view.View;

import app.ad.AdRouter;

import com.bumptech.glide.Glide;

import iwangzha.com.novel.NovelAllFragment;

public class CountdownCallback extends AdRouter.AdListener {
    public final HomePageLoader holder;
    public CountdownCallback(HomePageLoader holder){
        this.holder = holder;
    }

    @Override
    public void onCountdown(String imageUrl, int seconds) {
        super.onCountdown(imageUrl, seconds);
        NovelAllFragment.getAdLayout(holder.fragment).setVisibility(View.VISIBLE);
        Glide.with(holder.fragment).load(imageUrl).into(NovelAllFragment.getAdImageView(holder.fragment));
        NovelAllFragment.setCountdownSeconds(holder.fragment, seconds);
        // The total is the stored seconds times 1000 ms, with a tick every 1000 ms; e.g. 5 seconds
        // gives a 5000 ms timer with five ticks. The value is read back from the fragment after
        // being set.
        NovelAllFragment.setCountdownTimer(holder.fragment, holder.fragment.new CountdownTimer(1000 * NovelAllFragment.getCountdownSeconds(holder.fragment), 1000));
        NovelAllFragment.getCountdownTimer(holder.fragment).start();
    }
}
