// Stand-in for the obfuscated SDK's product data class (id, price, title, type) sent to the game as JSON.
package com.appsflyer;

public class g_2 {
    public String id;
    public String GV;
    public String GW;
    public String type;
}
