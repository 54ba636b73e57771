/*
 * Singleton that picks a loading strategy for a set of unit ids and keeps a weight history per
 * unit that loaders use to order them. Weights live in a map from unit id to a list of records,
 * read from stored JSON on construction and written back by saveWeights. load stores the ids and
 * callback, then creates a WaterfallLoader on the first call or once more than five minutes have
 * passed, otherwise a SequentialLoader, and calls prepare. Loaders report back through onLoaded
 * and onLoaderFailed, which forward to the callback only for the current loader.
 */
package app.loader;

import android.util.Log;

import network.NetworkResponse;
import analytics.AppContextHolder;
import app.race.NetworkUtil;
import app.utils.AppUtils;
import util.StringDecoder;

import androidx.collection.ArrayMap;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * web请求管理类  权重补充
 */
public class AdLoaderManager{
    /**
     * Each unit keeps at most this many records; addSlot drops the oldest one beyond this limit.
     */
    private static final int MAX_HISTORY_SIZE = 10;
    private static final long CACHE_TTL_MS = 5 * 60 * 1000;
    private static AdLoaderManager instance;
    private AdLoader loader;
    private LoadCallback callback;
    private long lastLoadMillis = 0;
    private boolean firstLoad = true;

    //map key:UnitId value:权重记录列表
    private final Map<String, List<WeightRecord>> weightsByUnit = new ArrayMap<>();
    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Sums the unit's recorded weights and skips null records; an unknown unit or a null list
     * gives 0.
     */
    public int totalWeight(String unitId) {
        if(!weightsByUnit.containsKey(unitId)) {
            return 0;
        }
        List<WeightRecord> recordList = weightsByUnit.get(unitId);
        if (recordList == null) return 0;
        int total = 0;
        for (WeightRecord record : recordList) {
            if (record == null) continue;
            total += record.weight;
        }
        return total;
    }

    public static class WeightRecord {
        public int weight;
        public void setWeight(int weight) {
            this.weight = weight;
        }
    }
    /**
     * Created lazily on the first call, with no locking.
     */
    public static AdLoaderManager getInstance() {
        if (instance == null) {
            instance = new AdLoaderManager();
        }
        return instance;
    }
    /**
     * lastLoadMillis starts at construction time, and the first load leaves it unchanged, so the
     * first five-minute window is measured from construction.
     */
    protected AdLoaderManager() {
        lastLoadMillis = System.currentTimeMillis();
        loadWeights();
    }

    /**
     * Expects a JSON object whose keys are unit ids and whose values are arrays of ints. A value
     * that is not an array gives an empty list, and a non-numeric item gives weight 0. Text that
     * does not parse is logged and leaves the map empty.
     */
    private void loadWeights() {
        String json = AppUtils.getString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                List<WeightRecord> recordList = new LinkedList<>();
                weightsByUnit.put(key, recordList);
                JSONArray array = jsonObject.optJSONArray(key);
                if (array == null) continue;
                for (int i = 0; i < array.length(); i++) {
                    WeightRecord record = new WeightRecord();
                    record.weight = array.optInt(i, 0);
                    recordList.add(record);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void init() {

    }

    /**
     * Writes the whole map as JSON in the shape loadWeights reads, so records still at 0 are
     * stored too.
     */
    public void saveWeights() {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, List<WeightRecord>> entry : weightsByUnit.entrySet()) {
                String key = entry.getKey();
                List<WeightRecord> recordList = entry.getValue();
                JSONArray array = new JSONArray();
                for (WeightRecord record : recordList) {
                    array.put(record.weight);
                }
                json.put(key, array);
            }
            AppUtils.setString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a zero-weight record for the unit, creating its list if needed, and returns it so
     * the slot can set this round's weight later; with 10 records already present, the 11th pushes
     * out the first.
     */
    WeightRecord addSlot(String url) {
        WeightRecord record = new WeightRecord();
        List<WeightRecord> records;
        if (!weightsByUnit.containsKey(url)) {
            records = new LinkedList<>();
            weightsByUnit.put(url, records);
        } else {
            records = weightsByUnit.get(url);
        }

        records.add(record);
        if (records.size() > MAX_HISTORY_SIZE) {
            records.remove(0);
        }
        return record;
    }

    String[] unitIds;

    /**
     * Replacing the loader makes the manager ignore the previous loader's callbacks, since
     * onLoaded and onLoaderFailed compare against this field.
     */
    public void load(String[] unitIds, LoadCallback callback) {
        this.callback = callback;
        this.unitIds = unitIds;

        if (firstLoad) { //采样
            firstLoad = false;
            loader = new WaterfallLoader(this);
        } else if (System.currentTimeMillis() - lastLoadMillis > CACHE_TTL_MS) {
            loader = new WaterfallLoader(this);
            lastLoadMillis = System.currentTimeMillis();
        } else { /**非首次 缓存固定时间 后续使用逐个请求补充 采样情况*/
            loader = new SequentialLoader(this);
        }
        loader.prepare();
    }

    public void onLoaded(AdLoader loader, NetworkUtil request, NetworkResponse response) {
        // Drops results from a loader that a later load has replaced.
        if (this.loader != loader) return;
        Log.d(TAG, loader.getName() + StringDecoder.decode(new byte[]{}, "") + loader.winner.url);
        if(callback != null) {
            callback.onLoaded(request, response);
        }
    }

    public void onLoaderFailed(AdLoader loader) {
        if (this.loader != loader) return;
        if(callback != null) {
            callback.onFailed();
        }
    }
    public interface LoadCallback {
        void onLoaded(NetworkUtil request, NetworkResponse response);
        void onFailed();
    }
}
