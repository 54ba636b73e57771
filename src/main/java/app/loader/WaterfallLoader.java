/*
 * Starts requests for every slot at once and hands the first response to the manager; later
 * responses are still counted and ordered. After each response or failure, finish decides whether
 * the round is over. When it is, finish turns response order into weights for the next sort,
 * cancels every request except the winner's and saves the weights. Failures also let the base
 * class report when every request has failed.
 */
package app.loader;

import app.race.NetworkUtil;
import network.NetworkCall;
import network.NetworkCallback;
import network.NetworkResponse;
import util.StringDecoder;

import androidx.annotation.Nullable;

/**
 *瀑布流优化加载，权重存储复用
 */
public class WaterfallLoader extends AdLoader {

    private int responseOrder = 0; //记录请求成功返回的顺序 用于记录权重

    private boolean finished; //	瀑布流是否结束
    private int responseCount; //	记录瀑布流响应数
    NetworkCallback callback = new NetworkCallback() {
        @Override
        public void onResponse(NetworkCall call, NetworkResponse response) {
            for (int i = 0; i < slots.length; i++) {
                Slot slot = slots[i];
                if (slot == null || slot.request == null || slot.request != call) {
                    continue;
                }

                responseCount++;
                // order is 1 for the first slot to respond, 2 for the next, and so on; 0 means the
                // slot never responded.
                slot.order = ++responseOrder;

                if (!resolved) {
                    resolved = true;
                    winner = slot;
                    manager.onLoaded(WaterfallLoader.this, (NetworkUtil) call, response);
                }
            }
            finish();
        }

        @Override
        public void onFailure(NetworkCall call, int code, String msg) {
            finish();
            checkExhausted();
        }

        @Override
        public void onFailure(NetworkCall call, Throwable t, @Nullable NetworkResponse response) {
            finish();
            checkExhausted();
        }
    };

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    WaterfallLoader(AdLoaderManager manager) {
        super(manager);
    }

    private void finish() {
        if (finished) {
            return;
        }

        //等待请求数
        int runningRequests = 0;
        for (Slot slot : slots) {
            if (slot.request.getState() == NetworkUtil.State.RUNNING) {
                runningRequests++;
            }
        }

        // Ends once a winner exists and at most one request is still running, or when no request
        // is running at all; finished then makes later calls return at once.
        if (resolved && runningRequests <= 1 //成功且防止获取不到 一个都没得情况
                || runningRequests == 0) { //或者全部请求完成即可结束
            finished = true;
            for (Slot slot: slots) {
                if(slot.order != 0 && slot.order != slots.length) { //0 为采样时未获取到 元素满时 最后一个为覆盖
                    // Earlier responders get more weight: with 3 slots and 2 responses, order 1
                    // gets 6 - 1 - 2 - 1 = 2 and order 2 gets 1.
                    slot.weightRecord.setWeight(slots.length * 2 - slot.order - responseCount - 1); //返回成功的权重设置为高权重
                }
                if (slot != winner) {
                    slot.request.cancel();
                }
            }

            manager.saveWeights();
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        for (int i = 0; i < slots.length; i++) {
            Slot slot = slots[i];
            slot.request = new NetworkUtil(slot.url, callback);
        }
    }
}
