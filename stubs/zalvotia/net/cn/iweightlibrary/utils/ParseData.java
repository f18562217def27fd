// Stand-in for the body-fat scale SDK (zalvotia.net.cn.iweightlibrary, not served): time text for its log lines.
package zalvotia.net.cn.iweightlibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ParseData {

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
