/*
 * Base for loaders that race requests to several unit ids. prepare builds one Slot per id from the
 * manager's unitIds, gives each slot a new weight record for this round, and sorts the slots by
 * stored weight, highest first. Subclasses then attach requests to the slots. checkExhausted tells
 * the manager once every slot's request has failed or been canceled.
 */
package app.loader;

import app.race.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AdLoader {

    protected final AdLoaderManager manager;

    protected Slot[] slots;
    protected boolean resolved = false;
    Slot winner;

    abstract String getName();
    AdLoader(AdLoaderManager manager) {
        this.manager = manager;
    }

    public void prepare() {
        //准备从大到小的请求任务
        final String[] unitIds = manager.unitIds;
        List<Slot> slotList = new ArrayList<>();
        for (String url : unitIds) {
            Slot slot = new Slot();
            slot.url = url;
            // The weight is read before addSlot, so it sums only earlier rounds; the new record
            // starts at 0 until a subclass sets it.
            slot.totalWeight = manager.totalWeight(url);
            slot.weightRecord = manager.addSlot(url);
            slotList.add(slot);
        }

        // Sorts by total weight, highest first; Collections.sort is stable, so equal weights keep
        // the unitIds order.
        Collections.sort(slotList, new Comparator<Slot>() {
            @Override
            public int compare(Slot o1, Slot o2) {
                int gap = o1.totalWeight - o2.totalWeight;
                if (gap > 0) {
                    return -1;
                }
                if (gap < 0) {
                    return 1;
                }
                return 0;
            }
        });

        slots = new Slot[unitIds.length];
        slots = slotList.toArray(slots);
    }

    protected void checkExhausted() {
        //只有全部失败才触发 不失败则保留
        int fail = 0;

        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].request != null) {
                if (slots[i].request.getState() == NetworkUtil.State.FAILED
                        || slots[i].request.getState() == NetworkUtil.State.CANCELED){
                    ++fail;
                }
            }
        }

        // Slots with no request yet are not counted, so a loader that issues requests over time
        // fails only after all of them have been issued and ended.
        if (fail == slots.length) {
            manager.onLoaderFailed(this);
        }
    }

    class Slot {
        public int totalWeight;
        public AdLoaderManager.WeightRecord weightRecord;

        public int retryIndex; //发起请求的顺序 用来影响权重
        public int order; //记录完成的顺序 用来触发未竞价的逆序权重赋值
        String url;
        NetworkUtil request;
    }
}
