// Stand-in for the billing client's (obfuscated) result: a response code (0 = OK, 1 = cancelled by the user) and a debug message.
package com.android.billingclient.api;

public final class h_2 {

    private final int responseCode;
    private final String debugMessage;

    h_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public static a_2 hO() {
        return new a_2();
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** The debug message. */
    public String hN() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return responseCode + " " + debugMessage;
    }

    public static final class a_2 {
        private int responseCode;

        /** Sets the response code. */
        public a_2 ax(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        /** Builds the result. */
        public h_2 hP() {
            return new h_2(responseCode, "");
        }
    }
}
