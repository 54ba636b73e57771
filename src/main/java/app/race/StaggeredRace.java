/*
 * Starts requests to the hosts one by one in weight order, with growing delays between launches on
 * a main-looper Handler, and keeps the first response. On it, further launches stop, every other
 * started call is canceled, the winner's weight is set from its launch slot, weights are saved and
 * the selector is told; failures go to checkAllFailed.
 */
package app.race;

import network.NetworkCall;
import network.NetworkCallback;
import network.NetworkResponse;
import android.os.Handler;
import android.os.Looper;
import util.StringDecoder;

public class StaggeredRace extends Race {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int nextIndex =0;

    NetworkCallback callback = new NetworkCallback() {
        @Override
        public void onResponse(NetworkCall call, NetworkResponse response) {
            if (!raceWon) {
                raceWon = true;
                // Removing mRunnable keeps hosts not yet launched from starting after the win.
                mHandler.removeCallbacks(mRunnable);
                for (int i = 0; i < attempts.length; i++) {
                    Attempt attempt = attempts[i];
                    if (attempt == null || attempt.call == null)
                        continue;

                    if(attempt.call== call) {
                        winner = attempt;
                        //按延迟序号更新权重
                        if(attempt.delayIndex!=0) {
                            // Example: a winner launched second (delayIndex 1) gets weight 2 and
                            // one launched third gets 5; the first host keeps 0.
                            attempt.weight.setWeight(attempt.delayIndex*3-1);
                        }
                    }else {
                        attempt.call.cancel();
                        // Losers are set to null, so later checkAllFailed calls skip them.
                        attempts[i]=null;
                    }
                }
                selector.saveWeights();
                selector.onRaceSuccess(StaggeredRace.this, (NetworkUtil) call, response);
            }
        }

        @Override
        public void onFailure(NetworkCall call, int code, String msg) {
            checkAllFailed();
        }

        @Override
        public void onFailure(NetworkCall call, Throwable e, NetworkResponse response) {
            checkAllFailed();
        }
    };
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            // Does nothing if it runs again after every host has been started.
            if (nextIndex > attempts.length - 1) {
                return;
            }
            Attempt attempt = attempts[nextIndex];
            attempt.delayIndex=nextIndex;
            attempt.call= new NetworkUtil(attempt.url, callback);
            //已是最后一个主机
            if (nextIndex>= attempts.length -1)
                return;
            // After launching index k the next launch waits (k+2) seconds: the second host starts
            // 2 s after the first, the third 3 s after the second.
            ++nextIndex;
            // 延迟后启动下一个请求
            mHandler.postDelayed(mRunnable, (nextIndex + 1) * 1000);
        }
    };

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    StaggeredRace(HostSelector selector) {
        super(selector);
    }

    @Override
    public void start() {
        super.start();
        // The first host is launched right away on the calling thread; later ones start on the
        // main looper.
        mRunnable.run();
    }
}
