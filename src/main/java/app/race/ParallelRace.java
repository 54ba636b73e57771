/*
 * Sends a request to every host at once, reports the first response as the winner and ranks hosts
 * by response order. The callback numbers responses in order; checkFinished runs after each
 * response or failure and, once the race is won with at most one call still running, or when none
 * is running, sets weights, cancels every non-winner and saves. Failures also go to
 * checkAllFailed, which tells the selector when every call has failed or been canceled.
 */
package app.race;

import network.NetworkCall;
import network.NetworkCallback;
import network.NetworkResponse;
import androidx.annotation.Nullable;
import util.StringDecoder;

public class ParallelRace extends Race {


    /**
     * Makes sure weights are set and calls canceled only once.
     */
    private boolean finished;
    //成功响应的次数
    private int responseCounter = 0;
    private int completedCount;



    NetworkCallback callback = new NetworkCallback() {
        @Override
        public void onResponse(NetworkCall call, NetworkResponse response) {
            for (int i = 0; i < attempts.length; i++) {
                Attempt attempt = attempts[i];
                if (attempt == null || attempt.call==null)//没有这个
                    continue;
                if (attempt.call == call) {
                    completedCount++;
                    // Order 1 is the first response; responses after the winner keep counting.
                    attempt.order = ++responseCounter;
                    if (!raceWon) {
                        raceWon = true;
                        winner = attempt;
                        selector.onRaceSuccess(ParallelRace.this, (NetworkUtil) call, response);
                    }
                }
            }
            checkFinished();
        }

        @Override
        public void onFailure(NetworkCall call, int code, String msg) {
            checkFinished();
            checkAllFailed();
        }

        @Override
        public void onFailure(NetworkCall call, Throwable e, @Nullable NetworkResponse response) {
            checkFinished();
            checkAllFailed();
        }
    };

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    ParallelRace(HostSelector selector) {
        super(selector);
    }


    private void checkFinished() {

        if (finished)
            return;

        int completing = 0;
        for (Attempt attempt : attempts) {

            if (attempt.call.getState() == NetworkUtil.State.RUNNING) {
                completing++;
            }
        }
        // && binds tighter than ||, so this finishes when won with at most one call running, or
        // when nothing is running.
        if (raceWon && completing <= 1 || completing == 0) {
            finished = true;

            for (Attempt attempt : attempts) {
                //未响应的和最后响应的 权重不变，其余按响应顺序更新权重，越早响应分数越高
                if (attempt.order != 0 && attempt.order != attempts.length) {
                    attempt.weight.setWeight(attempts.length * 2 - attempt.order-completedCount-1);
                }
                if (attempt != winner) {
                    attempt.call.cancel();
                }
            }

            selector.saveWeights();

        }
    }

    @Override
    public void start() {
        super.start();

        for (Attempt attempt : attempts) {
            // Each attempt gets its own NetworkUtil sharing one callback, which finds the attempt
            // by comparing call identity.
            attempt.call = new NetworkUtil(attempt.url, callback);
        }
    }
}
