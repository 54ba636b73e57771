package app.events;

public interface EventListener {

    /**
     * Called when the event occurs
     *
     * @param event specific event
     * @param param Parameters specific to event
     */
    public void onEvent(FallbackEvent event, Object param);

}
