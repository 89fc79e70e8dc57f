/*
 * Shares one instance that caches an identifier string in memory and reads or writes it under the
 * key "gaid" through c_2.a(m_2.a()). getGaid returns "" unless m_2.h().p("gaid") is true, and
 * otherwise fills the cache from c_2 on first use. saveGaid writes only non-empty input, while
 * setGaid replaces the cache directly.
 */
package ads.identifier;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.c_2;
import com.bytedance.sdk.openadsdk.core.m_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GaidManager {

    private String gaid = "";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile GaidManager instance;
    // 创建一个单线程线程池
    private final ExecutorService executor = Executors.newSingleThreadExecutor();


    private GaidManager() {
        // 私有构造函数，防止外部实例化
    }

    public static GaidManager getInstance() {
        if (instance == null) {
            synchronized (GaidManager.class) {
                if (instance == null) {
                    instance = new GaidManager();
                }
            }
        }
        return instance;
    }



    /**
     * Static and writes only through c_2, leaving the instance cache unchanged; a null or empty
     * value writes nothing, since TextUtils.isEmpty is true for both.
     */
    public static void saveGaid(String gaid ) {
        if (!TextUtils.isEmpty(gaid)) {
            c_2.a(m_2.a()).a("gaid", gaid);
        }

    }

    public String getGaid() {
        if (!m_2.h().p("gaid")) {
            return "";
        }
        if(!TextUtils.isEmpty(gaid)){
            return gaid;
        }else{
            // An empty stored value leaves the cache empty, so the next call reads c_2 again.
            return gaid = c_2.a(m_2.a()).b("gaid", "");
        }
    }

    /**
     * Setting null or "" empties the cache, so the next getGaid reloads from c_2.
     */
    public void setGaid(String gaid) {
        this.gaid = gaid;
    }
}
