package network;

/**
 * A request in flight, as its callback sees it (app.race.NetworkUtil is the one kind).
 */
public interface NetworkCall {
}
