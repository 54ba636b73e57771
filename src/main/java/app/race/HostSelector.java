/*
 * Keeps a rolling history of integer weights per host, saved as JSON through AppUtils, and chooses
 * which Race runs a request over a list of hosts. startRace stores the hosts and listener, then
 * starts a ParallelRace on the first call or after RESET_INTERVAL_MS has passed, and a
 * StaggeredRace otherwise. Races read summed weights with getWeight, add a fresh entry per host
 * with newCandidate, set those entries when they finish and call saveWeights. Their results come
 * back through onRaceSuccess or onRaceFailed, which forward to the listener only for the current
 * race.
 */
package app.race;

import android.util.Log;

import network.NetworkResponse;
import androidx.collection.ArrayMap;
import app.utils.AppUtils;
import analytics.AppContextHolder;
import util.StringDecoder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostSelector {

    //根据种子加权选择主机机制，与服务器竞速相结合
    private static HostSelector instance;
    /**
     * Results from any other race are dropped, so an older race finishing late can't reach the new
     * listener.
     */
    private Race currentRace;
    private Listener listener;
    /**
     * Replaced on every startRace and read by Race.start to build its attempts.
     */
    String[] hosts;
    //每一个主机最多保存10个权重
    private final Map<String, List<HostWeight>> weights;

    private static String TAG="";

    static {
        TAG= StringDecoder.decode(new byte[]{},"");
    }

    protected HostSelector(){
        weights = new ArrayMap<>();
        // The reset interval is measured from construction until a later parallel race resets it;
        // the first race does not update it.
        lastRaceTime = System.currentTimeMillis();
        loadWeights();
    }

    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long RESET_INTERVAL_MS = 5 * 60 * 1000;
    private long lastRaceTime = 0L;
    private boolean firstRace = true;

    public int getWeight(String url){

        // Sums every stored weight for the host; an unknown host or empty history gives 0.
        if(!weights.containsKey(url))return 0;

        List<HostWeight> weightList = weights.get(url);
        int sum=0;

        if(weightList==null) return 0;
        for (HostWeight w:weightList){
            if(w==null)continue;
            sum+=w.weight;
        }
        return sum;

    }

    public static HostSelector getInstance(){
        if(instance==null){
            instance=new HostSelector();
        }
        return instance;
    }

    private static final int MAX_HISTORY = 10;
    private void loadWeights() {

        // Each key of the saved JSON object is a host, and its array holds that host's weights,
        // oldest first.
        String savedWeights =
                AppUtils.getString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{},""), "");
        try {
            // If the stored text isn't a JSON object, the JSONException is caught below and
            // weights keeps whatever was parsed before it.
            JSONObject jsonObject = new JSONObject(savedWeights);
            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()){
                String host = keys.next();
                List<HostWeight> list= new LinkedList<>();
                weights.put(host,list);

                JSONArray jsonArray = jsonObject.optJSONArray(host);
                if(jsonArray!=null){
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HostWeight weight= new HostWeight();
                        // Array entries that aren't integers load as 0.
                        weight.setWeight(jsonArray.optInt(i,0));
                        list.add(weight);
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveWeights(){
        try {
            JSONObject jsonObject =new JSONObject();
            Set<Map.Entry<String, List<HostWeight>>> entries = weights.entrySet();
            for (Map.Entry<String, List<HostWeight>> entry:entries){
                String key = entry.getKey();
                JSONArray jsonArray= new JSONArray();
                List<HostWeight> value = entry.getValue();
                // Written in history order, which is the order loadWeights reads back.
                for (HostWeight w:value){
                    jsonArray.put(w.weight);
                }
                jsonObject.put(key,jsonArray);
            }

            AppUtils.setString(AppContextHolder.getContext(),StringDecoder.decode(new byte[]{},""),jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class HostWeight{
        public void setWeight(int weight) {
            this.weight = weight;
        }

        public int weight;
    }

    HostWeight newCandidate(String url){
        HostWeight weight= new HostWeight();
        List<HostWeight> weightList;
        if(!weights.containsKey(url)){
            weightList= new LinkedList<>();
            weights.put(url,weightList);
        }else {
            weightList=weights.get(url);
        }

        // The new entry starts at 0 and is returned so the race can set it later; past MAX_HISTORY
        // the oldest entry goes, so 11 adds leave the last 10.
        weightList.add(weight);
        if(weightList.size()>MAX_HISTORY){
            weightList.remove(0);
        }

        return weight;
    }

    public void init() {

    }

    public void startRace(String[] hosts, Listener listener){
        this.listener=listener;
        this.hosts=hosts;
        if(firstRace){
            firstRace =false;
            currentRace =new ParallelRace(this);
        }else {
            // Example: a race 301 s after the last reset runs in parallel and restarts the
            // interval; one 60 s after that is staggered.
            if(System.currentTimeMillis()- lastRaceTime >RESET_INTERVAL_MS){
                currentRace=new ParallelRace(this);
                lastRaceTime =System.currentTimeMillis();
            }else {
                currentRace=new StaggeredRace(this);
            }
        }

        currentRace.start();

    }

    public void onRaceSuccess(Race race, NetworkUtil call, NetworkResponse response) {
        if(currentRace!=race){
            return;
        }

        Log.d(TAG, race.getName()+ StringDecoder.decode(new byte[]{},"")+race.winner.url);

        if(listener!=null){
            listener.onResponse(call,response);
        }
    }

    public void onRaceFailed(Race race) {

        if(currentRace!=race)
            return;

        if(listener!=null){
            listener.onAllFailed();
        }
    }

    public interface Listener {
        void onResponse(NetworkUtil call, NetworkResponse response);

        void onAllFailed();
    }

}
