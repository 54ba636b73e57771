/*
 * Issues requests one slot at a time in weight order, each after a growing delay on the main
 * thread, and takes the first response. When a slot wins, the loader stops scheduling, cancels all
 * other issued requests and writes a weight based on how late the winner started. It then saves
 * the weights and notifies the manager. A failure only asks the base class whether every issued
 * request has ended.
 */
package app.loader;

import app.race.NetworkUtil;
import network.NetworkCall;
import network.NetworkCallback;
import network.NetworkResponse;
import util.StringDecoder;

import android.os.Handler;
import android.os.Looper;

/**
 *顺序加载，按权重降序排列，按序发起后续请求
 */
public class SequentialLoader extends AdLoader {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int nextIndex = 0;

    NetworkCallback callback = new NetworkCallback() {
        @Override
        public void onResponse(NetworkCall call, NetworkResponse response) {
            // Only the first response is handled; later ones return at once.
            if (!resolved) {
                resolved = true;
            }else {
                return;
            }

            mHandler.removeCallbacks(requestNext);
            for (int i = 0; i < slots.length; i++) {
                Slot slot = slots[i];
                if (slot == null || slot.request == null) continue;

                if (slot.request == call) {
                    winner = slot;
                    if (slot.retryIndex != 0) {
                        // A slot that started later and still wins gets a larger weight, which
                        // lifts it in the next sort: retryIndex 2 gives 2 * 3 - 1 = 5. The slot at
                        // index 0 keeps its record at 0.
                        int weight = slot.retryIndex * 3 -1;
                        slot.weightRecord.setWeight(weight);
                    }
                }
                else {
                    slot.request.cancel();
                    slots[i] = null;
                }
            }

            //权重保存
            manager.saveWeights();

            //回调
            manager.onLoaded(SequentialLoader.this, (NetworkUtil) call, response);
        }

        @Override
        public void onFailure(NetworkCall call, int code, String msg) {
            checkExhausted();
        }

        @Override
        public void onFailure(NetworkCall call, Throwable t, NetworkResponse response) {
            checkExhausted();
        }
    };

    SequentialLoader(AdLoaderManager manager) {
        super(manager);
    }

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    @Override
    public void prepare() {
        super.prepare();
        requestNext.run();
    }

    Runnable requestNext = new Runnable() {
        @Override
        public void run() {
            // Stops when nextIndex is past the last slot, which includes an empty slot array.
            if (nextIndex > slots.length-1) {
                return;
            }

            Slot slot = slots[nextIndex];
            slot.retryIndex = nextIndex;
            slot.request = new NetworkUtil(slot.url, callback);

            if (nextIndex >= slots.length - 1 // 最后一个元素 停止增加
                    ) {
                return;
            }

            ++nextIndex;

            // The delay grows with position: slot 0 starts at once, slot 1 after 2 s, slot 2 3 s
            // after that, and slot 3 4 s later.
            mHandler.postDelayed(requestNext, (nextIndex+1) * 1000);
        }
    };
}
