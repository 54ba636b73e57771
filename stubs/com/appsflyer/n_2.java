// Stand-in for the obfuscated SDK's purchase record class (product id, expiry in ms) sent to the game as JSON.
package com.appsflyer;

public class n_2 {
    public String id;
    public long expireTime;
}
