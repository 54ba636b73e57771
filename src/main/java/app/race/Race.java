/*
 * Base for the host races: start turns the selector's current host list into attempts ordered by
 * summed weight, highest first, and gives each a fresh history entry the subclass can set when the
 * race ends. Subclasses create the calls and pick the winner; checkAllFailed tells the selector
 * when every attempt has failed or been canceled.
 */
package app.race;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class Race {

    /**
     * Set by a subclass on the first response so only one result is reported.
     */
    protected boolean raceWon = false;
    Attempt winner;
    protected final HostSelector selector;
    protected Attempt[] attempts;

    Race(HostSelector selector) {
        this.selector = selector;
    }


    abstract String getName();

    public void start() {

        String[] hosts = selector.hosts;
        List<Attempt> attemptsList = new ArrayList<>();
        //优先使用权重值高的主机
        for (String host : hosts) {
            Attempt attempt = new Attempt();
            attempt.url = host;
            // score is taken before newCandidate adds its 0 entry, which may also drop the oldest
            // entry once the history passes 10.
            attempt.score = selector.getWeight(host);
            attempt.weight = selector.newCandidate(host);
            attemptsList.add(attempt);
        }

        //按权重分数 从大到小排序
        Collections.sort(attemptsList, new Comparator<Attempt>() {
            @Override
            public int compare(Attempt o1, Attempt o2) {
                // Higher score sorts first; Collections.sort is stable, so equal scores keep the
                // order of selector.hosts.
                int diff = o1.score - o2.score;
                if (diff > 0)return -1;
                if (diff < 0)return 1;
                return 0;
            }
        });

        attempts=new Attempt[hosts.length];
        attemptsList.toArray(attempts);
    }

    protected void checkAllFailed(){
        int totalFailed=0;
        for (int i = 0; i < attempts.length; i++) {
            Attempt attempt = attempts[i];
            // Attempts with no call are skipped, so the total reaches attempts.length only when
            // every attempt has a call that failed or was canceled.
            if (attempt == null || attempt.call ==null)
                continue;
            if (attempt.call.getState() == NetworkUtil.State.FAILED ||
                    attempt.call.getState() == NetworkUtil.State.CANCELED) {
                totalFailed++;
            }
        }
        if(totalFailed==attempts.length){ //都失败了
            selector.onRaceFailed(this);
        }
    }

    class Attempt {
        String url;
        NetworkUtil call;
        public int order;//响应顺序
        public int score;//分数
        /**
         * Launch slot in a staggered race; only StaggeredRace sets it.
         */
        public int delayIndex;
        public HostSelector.HostWeight weight;
    }
}
