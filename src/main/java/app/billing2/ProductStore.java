package app.billing2;

/**
 * The clock that product expiry and the game's server time are read from: the device clock.
 */
public class ProductStore {

    private static final ProductStore instance = new ProductStore();

    public static ProductStore getInstance() {
        return instance;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public long getServerTimeMillis() {
        // Server time is the device clock, so the two getters always agree.
        return currentTimeMillis();
    }
}
