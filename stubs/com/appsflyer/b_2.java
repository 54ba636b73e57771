// Stand-in for the obfuscated SDK's order data class (product id, order id) sent to the game as JSON.
package com.appsflyer;

public class b_2 {
    public String id;
    public String orderId;
}
