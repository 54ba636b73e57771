package app.billing;

import android.content.Context;
import android.text.TextUtils;

import util.StringDecoder;

public final class PackageCheck {
    public static final String PACKAGE_ONE = StringDecoder.decode(new byte[]{}, "");
    public static final String PACKAGE_TWO = StringDecoder.decode(new byte[]{}, "");
    public static final String NAME_ONE = StringDecoder.decode(new byte[]{}, "");
    public static final String NAME_TWO = StringDecoder.decode(new byte[]{}, "");

    public static boolean isKnownPackage(Context applicationContext) {
        return TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), applicationContext.getPackageName())
                || TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), applicationContext.getPackageName());
    }
}
